// Stand-in for the app's chat server: a WebSocket room per chat address ws://127.0.0.1:PORT/room/ID.
// enterroom is answered with roomlive, sendmessage goes to everyone in the room (sender included),
// outroom leaves, and roominfo tells the room its head count after each change.
package stubs.backend;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accepts a connection only when its path, query dropped, is exactly /room/ID and
 * backend.api.liveStatus(ID) is not negative; otherwise it closes it with POLICY_VALIDATION. Each
 * accepted connection carries a Member, and members() picks the open ones still inside that room.
 * A sendmessage missing any of MESSAGE_KEYS is dropped, so it is neither logged nor broadcast.
 * begin() waits up to ten seconds for onStart, or for an onError with no connection, before
 * returning or throwing.
 */
final class ChatServer extends WebSocketServer {
	/** The keys the app's ChatMessage.parse requires of a sendmessage. */
	private static final String[] MESSAGE_KEYS = { "room_id", "sender_id", "sender_name", "receiver_id",
			"receiver_name", "time", "msg_content", "font_size", "font_color" };

	private final BackendServer backend;
	private final CountDownLatch ready = new CountDownLatch(1);
	private final Map<String, List<String>> logs = new HashMap<>();
	private volatile Exception failure;

	/** Attached to each connection: its room, and whether it is in the room (until outroom). */
	private static final class Member {
		final String room;
		volatile boolean inside = true;

		Member(String room) {
			this.room = room;
		}
	}

	ChatServer(BackendServer backend, int port) {
		super(new InetSocketAddress(BackendServer.HOST, port));
		this.backend = backend;
		setReuseAddr(true);
		setDaemon(true);
	}

	void begin() throws IOException {
		start();
		try {
			if (!ready.await(10, TimeUnit.SECONDS)) {
				throw new IOException("chat server did not start");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		if (failure != null) {
			throw new IOException("chat server failed to start", failure);
		}
	}

	@Override
	public void onStart() {
		ready.countDown();
	}

	@Override
	public void onError(WebSocket conn, Exception e) {
		if (conn == null) {
			failure = e;
			ready.countDown();
		}
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		String[] parts = handshake.getResourceDescriptor().split("\\?")[0].split("/");
		String room = parts.length == 3 && parts[1].equals("room") ? parts[2] : null;
		if (room == null || backend.api.liveStatus(room) < 0) {
			conn.close(CloseFrame.POLICY_VALIDATION, "no such room");
			return;
		}
		conn.setAttachment(new Member(room));
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		Member member = conn.getAttachment();
		JSONObject data;
		String type;
		try {
			JSONObject message = new JSONObject(text);
			type = message.getString("msgtype");
			data = message.getJSONObject("data");
		} catch (JSONException e) {
			return;
		}
		if (member == null) {
			return;
		}
		if (type.equals("enterroom")) {
			member.inside = true;
			conn.send(liveMessage(member.room));
			announceCount(member.room);
		} else if (type.equals("outroom")) {
			member.inside = false;
			announceCount(member.room);
		} else if (type.equals("sendmessage") && member.inside) {
			for (String key : MESSAGE_KEYS) {
				if (!data.has(key)) {
					return;
				}
			}
			synchronized (logs) {
				logs.computeIfAbsent(member.room, k -> new ArrayList<>()).add(data.optString("msg_content"));
			}
			broadcast(text, members(member.room));
		}
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		Member member = conn.getAttachment();
		if (member != null && member.inside) {
			member.inside = false;
			announceCount(member.room);
		}
	}

	/** The connections in the room. */
	List<WebSocket> members(String room) {
		List<WebSocket> list = new ArrayList<>();
		for (WebSocket conn : getConnections()) {
			Member member = conn.getAttachment();
			if (member != null && member.inside && member.room.equals(room) && conn.isOpen()) {
				list.add(conn);
			}
		}
		return list;
	}

	List<String> log(String room) {
		synchronized (logs) {
			return new ArrayList<>(logs.getOrDefault(room, new ArrayList<>()));
		}
	}

	void announceLive(String room) {
		broadcast(liveMessage(room), members(room));
	}

	private void announceCount(String room) {
		JSONObject info = backend.api.snapshot("room", room);
		if (info != null) {
			broadcast(message("roominfo", "room_id", room, "num", info.optString("num")), members(room));
		}
	}

	private String liveMessage(String room) {
		return message("roomlive", "room_id", room, "livestatus", String.valueOf(backend.api.liveStatus(room)));
	}

	private static String message(String type, String... keysAndValues) {
		try {
			JSONObject data = new JSONObject();
			for (int i = 0; i < keysAndValues.length; i += 2) {
				data.put(keysAndValues[i], keysAndValues[i + 1]);
			}
			return new JSONObject().put("msgtype", type).put("data", data).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
