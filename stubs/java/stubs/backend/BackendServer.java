// Stand-in for the app's server: one process on 127.0.0.1 serving the HTTP API under
// /index.php/Data/, the files under /files/ and /share/, and the chat WebSocket (ChatServer), all
// from stubs/data/backend.json kept in memory (Api).
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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

	/**
	 * Starts on the given HTTP port with chat on the next port; 0 takes free ports for both. The
	 * data file is the system property backend.data (default stubs/data/backend.json) and the
	 * files folder backend.files (default stubs/files), relative to the working directory.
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
			api = new Api(this, new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException("bad data file " + data, e);
		}
		http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
		http.createContext("/index.php/Data/", this::serveApi);
		http.createContext("/files/", this::serveFile);
		http.createContext("/share/", this::serveShare);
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
	 * What the app's HmacSigner makes: HmacSHA1 with its key over the UTF-8 text, Base64 with
	 * Android flags 20 (CRLF | NO_CLOSE) and the last two characters (the CRLF) dropped. For the
	 * 20-byte HMAC that is plain padded Base64.
	 */
	public static String sign(String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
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
	 * multipart with the file part "img"). crypted_string must sign the other field values joined
	 * in order, or with no fields the path from "/Data/" on.
	 */
	private void serveApi(HttpExchange ex) throws IOException {
		int code = 200;
		JSONObject reply;
		try {
			String path = decode(ex.getRequestURI().getRawPath());
			String call = path.substring(path.indexOf("/Data/"));
			String[] segments = call.substring("/Data/".length()).split("/", -1);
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
		} catch (JSONException | RuntimeException e) {
			code = 500;
			reply = new JSONObject();
			try {
				reply.put("status", "0").put("info", String.valueOf(e));
			} catch (JSONException ignored) {
			}
		}
		send(ex, code, "application/json; charset=utf-8", ascii(reply.toString()).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Writes non-ASCII characters as JSON escapes, so the reply reads right however it is
	 * decoded: WebRequest.uploadFile turns each byte into a char.
	 */
	private static String ascii(String json) {
		StringBuilder out = new StringBuilder();
		for (char c : json.toCharArray()) {
			out.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return out.toString();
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
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = path.endsWith(".png") ? "image/png"
				: path.endsWith(".mp4") ? "video/mp4"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(ex, 200, type, body);
	}

	/** /share/room/ID and /share/video/ID: a page with the name, the target of share_url. */
	private void serveShare(HttpExchange ex) throws IOException {
		String[] parts = decode(ex.getRequestURI().getRawPath()).split("/");
		boolean known = parts.length == 4 && (parts[2].equals("room") || parts[2].equals("video"));
		JSONObject item = known ? api.snapshot(parts[2], parts[3]) : null;
		String name = item == null ? null : item.optString(parts[2] + "_name");
		if (name == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		name = name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
				+ "</title></head><body><h1>" + name + "</h1></body></html>";
		send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	/** Percent escapes and raw bytes of the request line both decode as UTF-8. */
	static String decode(String raw) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < raw.length(); i++) {
			char c = raw.charAt(i);
			if (c == '%' && i + 2 < raw.length() && raw.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
				out.write(Integer.parseInt(raw.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c < 0x100) {
				out.write(c);
			} else {
				out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
			}
		}
		return out.toString(StandardCharsets.UTF_8);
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

	private static Form readForm(HttpExchange ex) throws IOException {
		Form form = new Form();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int boundary = type.indexOf("boundary=");
		if (type.startsWith("multipart/") && boundary >= 0) {
			String mark = type.substring(boundary + "boundary=".length()).replace("\"", "").trim();
			readParts(form, body, ("--" + mark).getBytes(StandardCharsets.ISO_8859_1));
			return form;
		}
		String query = ex.getRequestURI().getRawQuery();
		String text = (query == null ? "" : query + "&") + new String(body, StandardCharsets.ISO_8859_1);
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				form.add(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	/** Parts as WebRequest.uploadFile writes them: text parts, then "img" with a file name. */
	private static void readParts(Form form, byte[] body, byte[] mark) {
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, mark, 0);
		while (at >= 0) {
			int start = at + mark.length;
			int next = indexOf(body, mark, start);
			int head = indexOf(body, blank, start);
			if (next < 0 || head < 0 || head > next) {
				return;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + blank.length, Math.max(head + blank.length, next - 2));
			Matcher name = PART_NAME.matcher(headers);
			if (name.find()) {
				if (headers.contains("filename=")) {
					form.img = content;
				} else {
					form.add(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
