// Stand-in for the bundled WebSocket client library: the exception d.a(uri, handler) throws when it
// cannot start a connection at all (a malformed or non-ws address, or an interrupted connect).
package a.a.a;

public class f extends Exception {
	public f(String message) {
		super(message);
	}

	public f(String message, Throwable cause) {
		super(message, cause);
	}
}
