// Stand-in for the bundled WebSocket client library: one client connection, handed on to
// org.java-websocket's WebSocketClient.
package a.a.a;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

/**
 * a(uri, handler) blocks its caller until the connection is open or has failed; callers run it on
 * a thread of their own. The handler hears every event on the main thread (its callbacks touch
 * views and dialogs): a() once open, a(String) per text frame, a(int, String) once when the
 * connection closes or fails. A new a(uri, handler) drops the previous connection, whose handler
 * then hears nothing more.
 */
public class d {
	private static final int CONNECT_TIMEOUT_MS = 10000;

	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile Client client;

	public void a(String uri, g handler) throws f {
		URI address;
		try {
			address = new URI(uri);
		} catch (URISyntaxException | NullPointerException e) {
			throw new f("bad address: " + uri, e);
		}
		if (!"ws".equals(address.getScheme()) && !"wss".equals(address.getScheme())) {
			throw new f("not a ws or wss address: " + uri);
		}
		Client old = client;
		if (old != null) {
			old.detached = true;
			old.close();
		}
		Client next = new Client(address, handler);
		client = next;
		try {
			next.connectBlocking();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			next.close();
			throw new f("connect interrupted", e);
		}
	}

	/** Whether the current connection is open. */
	public boolean a() {
		Client c = client;
		return c != null && c.isOpen();
	}

	/** Sends a text frame; dropped when the connection is not open. */
	public void a(String text) {
		Client c = client;
		if (c != null && c.isOpen()) {
			c.send(text);
		}
	}

	/** Closes the current connection; its handler then hears a(int, String). */
	public void b() {
		Client c = client;
		if (c != null) {
			c.close();
		}
	}

	private class Client extends WebSocketClient {
		final g handler;
		volatile boolean detached;

		Client(URI address, g handler) {
			super(address, new Draft_6455(), null, CONNECT_TIMEOUT_MS);
			this.handler = handler;
		}

		private void deliver(Runnable event) {
			main.post(() -> {
				if (!detached) {
					event.run();
				}
			});
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			deliver(() -> handler.a());
		}

		@Override
		public void onMessage(String text) {
			deliver(() -> handler.a(text));
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			deliver(() -> handler.a(code, reason));
		}

		@Override
		public void onError(Exception e) {
			// onClose follows every error that ends the connection.
		}
	}
}
