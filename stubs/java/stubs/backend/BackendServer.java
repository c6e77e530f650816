// Stand-in for the app's server: one process on 127.0.0.1 serving the HTTP API under
// /index.php/Data/, the files under /files/, the web pay page under /index.php/payment/ (it takes
// no payment), and the chat WebSocket (ChatServer), all from stubs/data/backend.json kept in
// memory (Api).
package stubs.backend;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {
	static final String HOST = "127.0.0.1";
	/** Key of the app's HmacSigner. */
	private static final String SIGN_KEY = "testKey";
	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	final Api api;
	final ChatServer chat;
	private final HttpServer http;
	private final ExecutorService pool;
	private final File files;
	private volatile boolean chunkedFiles;

	/**
	 * Starts on the HTTP port with chat on the next one; 0 takes free ports. Reads the system
	 * properties backend.data (default stubs/data/backend.json) and backend.files (stubs/files).
	 */
	public static BackendServer start(int port) throws IOException {
		return start(port, port == 0 ? 0 : port + 1);
	}

	public static BackendServer start(int httpPort, int chatPort) throws IOException {
		return new BackendServer(httpPort, chatPort,
				new File(System.getProperty("backend.data", "stubs/data/backend.json")),
				new File(System.getProperty("backend.files", "stubs/files")));
	}

	private BackendServer(int httpPort, int chatPort, File data, File files) throws IOException {
		this.files = files;
		try {
			api = new Api(this, new JSONObject(new String(Files.readAllBytes(data.toPath()), UTF_8)));
		} catch (JSONException e) {
			throw new IOException("bad data file " + data, e);
		}
		http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
		http.createContext("/index.php/Data/", this::serveApi);
		http.createContext("/files/", this::serveFile);
		http.createContext("/index.php/payment/index/uid/", this::servePayPage);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "backend-http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
		chat = new ChatServer(this, chatPort);
		try {
			chat.begin();
		} catch (IOException e) {
			stop();
			throw e;
		}
	}

	public void stop() {
		try {
			if (chat != null) {
				chat.stop(500);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		http.stop(0);
		pool.shutdownNow();
	}

	/** For example http://127.0.0.1:8088/ */
	public String baseUrl() {
		return "http://" + HOST + ":" + http.getAddress().getPort() + "/";
	}

	/** The value for AppConfig.apiBaseUrl. */
	public String apiBaseUrl() {
		return baseUrl() + "index.php/Data/";
	}

	/** A room's chat address, for example ws://127.0.0.1:8089/room/1 */
	public String chatUrl(String roomId) {
		return "ws://" + HOST + ":" + chat.getPort() + "/room/" + roomId;
	}

	/** Makes a data path such as /files/room.png absolute; full URLs and empty text stay as they are. */
	public String url(String path) {
		if (path.isEmpty() || path.contains("://")) {
			return path;
		}
		return baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
	}

	/**
	 * Sets a room's live state (0 not started, 1 live, 2 waiting, 3 ended; is_live is "1" only for
	 * 1) and sends roomlive with it to everyone in the room's chat.
	 */
	public void setLiveStatus(String roomId, int status) {
		api.setLiveStatus(roomId, status);
		chat.announceLive(roomId);
	}

	/** The room's live state, or -1 for an unknown room. */
	public int liveStatus(String roomId) {
		return api.liveStatus(roomId);
	}

	/** The user as login replies it (add_money 0), or null. */
	public JSONObject user(String userName) {
		return api.snapshot("user", userName);
	}

	/** The room as the room lists reply it, or null. */
	public JSONObject room(String roomId) {
		return api.snapshot("room", roomId);
	}

	/** The video as the video lists reply it, or null. */
	public JSONObject video(String videoId) {
		return api.snapshot("video", videoId);
	}

	public void setMoney(String userName, int money) {
		api.setMoney(userName, money);
	}

	/** Files then go in chunks without a length, as from a server that streams them. */
	public void setChunkedFiles(boolean chunked) {
		chunkedFiles = chunked;
	}

	/** What appversion replies; the app offers the update when versionCode is above its own. */
	public void setAppVersion(int versionCode, int forceUpdate) {
		api.setAppVersion(versionCode, forceUpdate);
	}

	/** How many chat connections are in the room. */
	public int chatMembers(String roomId) {
		return chat.members(roomId).size();
	}

	/** The msg_content of every sendmessage the room's chat passed on, oldest first. */
	public List<String> chatLog(String roomId) {
		return chat.log(roomId);
	}

	/**
	 * What the app's HmacSigner makes: HmacSHA1 of the UTF-8 text, Base64 with Android flags 20
	 * (CRLF | NO_CLOSE) less its last two characters (the CRLF): plain padded Base64 here.
	 */
	public static String sign(String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(SIGN_KEY.getBytes(UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the stand-in on port 8088 (chat 8089) or the port given, until the process is killed. */
	public static void main(String[] args) throws Exception {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("API   " + server.apiBaseUrl());
		System.out.println("files " + server.baseUrl() + "files/");
		System.out.println("chat  " + server.chatUrl("1"));
		Thread.currentThread().join();
	}

	/**
	 * A call is the path .../Data/name/key/value/... plus the form fields (URL-encoded, or
	 * multipart with the file part "img"); each path segment is percent-decoded apart. crypted_string
	 * must sign the other field values joined in order, or with no fields the decoded path from
	 * "/Data/" on.
	 */
	private void serveApi(HttpExchange ex) throws IOException {
		int code = 200;
		JSONObject reply;
		try {
			String path = utf8(ex.getRequestURI().getRawPath());
			String[] segments = path.substring(path.indexOf("/Data/") + "/Data/".length()).split("/", -1);
			String call = unescape(path.substring(path.indexOf("/Data/")));
			for (int i = 0; i < segments.length; i++) {
				segments[i] = unescape(segments[i]);
			}
			Map<String, String> args = new LinkedHashMap<>();
			for (int i = 1; i < segments.length; i += 2) {
				args.put(segments[i], i + 1 < segments.length ? segments[i + 1] : "");
			}
			Form form = readForm(ex);
			args.putAll(form.fields);
			String signed = form.values.isEmpty() ? call : String.join("", form.values);
			if (!sign(signed).equals(form.signature)) {
				reply = Api.fail("签名校验失败");
			} else {
				reply = api.call(segments[0], args, form.img);
				if (reply == null) {
					code = 404;
					reply = Api.fail("没有这个接口");
				}
			}
		} catch (RuntimeException e) {
			code = 500;
			reply = Api.fail(String.valueOf(e));
		}
		send(ex, code, "application/json; charset=utf-8", reply.toString().getBytes(UTF_8));
	}

	private void serveFile(HttpExchange ex) throws IOException {
		String path = decode(ex.getRequestURI().getRawPath());
		byte[] body = api.upload(path);
		File file = new File(files, path.substring("/files/".length()));
		if (body == null && file.isFile()
				&& file.getCanonicalPath().startsWith(files.getCanonicalPath() + File.separator)) {
			body = Files.readAllBytes(file.toPath());
		}
		if (body == null) {
			send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			return;
		}
		String type = path.endsWith(".png") ? "image/png"
				: path.endsWith(".mp4") ? "video/mp4"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(ex, 200, type, body, chunkedFiles ? 0 : body.length);
	}

	/** The web pay page of .../uid/<user id>: it names the user and takes no payment. */
	private void servePayPage(HttpExchange ex) throws IOException {
		String path = decode(ex.getRequestURI().getRawPath());
		String name = api.nickname(path.substring(path.lastIndexOf('/') + 1));
		if (name == null) {
			send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			return;
		}
		name = name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>充值</title></head><body>"
				+ "<p>用户：" + name + "</p><p>这里不收取任何款项。</p></body></html>";
		send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		send(ex, code, type, body, body.length);
	}

	/** A length of 0 sends the body in chunks, without a length. */
	private static void send(HttpExchange ex, int code, String type, byte[] body, long length) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** Percent escapes, and raw bytes of the request line (read one char per byte), both as UTF-8. */
	private static String decode(String raw) {
		return unescape(utf8(raw));
	}

	/** Raw bytes of the request line (read one char per byte) as UTF-8; percent escapes kept. */
	private static String utf8(String raw) {
		return new String(raw.getBytes(ISO_8859_1), UTF_8);
	}

	private static String unescape(String text) {
		return URLDecoder.decode(text.replace("+", "%2B"), UTF_8);
	}

	/** The fields of one call in the order sent; crypted_string and the file are kept apart. */
	private static final class Form {
		final Map<String, String> fields = new LinkedHashMap<>();
		final List<String> values = new ArrayList<>();
		String signature = "";
		byte[] img;

		/** A field sent without a value is signed as "null", as the app's string joining does. */
		void add(String name, String value) {
			if (name.equals("crypted_string")) {
				signature = String.valueOf(value);
			} else {
				fields.put(name, value == null ? "" : value);
				values.add(String.valueOf(value));
			}
		}
	}

	/**
	 * URL-encoded fields (query, then body), or multipart parts as WebRequest.uploadFile writes them:
	 * text parts, then "img" with a file name. The body is read one char per byte.
	 */
	private static Form readForm(HttpExchange ex) throws IOException {
		Form form = new Form();
		String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int boundary = type.indexOf("boundary=");
		if (type.startsWith("multipart/") && boundary >= 0) {
			String mark = "--" + type.substring(boundary + "boundary=".length()).replace("\"", "").trim();
			for (String part : body.split(Pattern.quote(mark))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher name = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
				if (name.find()) {
					byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(ISO_8859_1);
					if (part.substring(0, head).contains("filename=")) {
						form.img = content;
					} else {
						form.add(name.group(1), new String(content, UTF_8));
					}
				}
			}
			return form;
		}
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : ((query == null ? "" : query + "&") + body).split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				form.add(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
						eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
		return form;
	}
}
