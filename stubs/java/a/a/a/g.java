// Stand-in for the bundled WebSocket client library: the handler a connection reports to. d calls
// these on the main thread, in the order the connection saw the events.
package a.a.a;

public abstract class g {
	/** The connection is open. */
	public abstract void a();

	/** The connection closed, or could not be opened; code is the close code (-1 and up). */
	public abstract void a(int code, String reason);

	/** A text frame arrived. */
	public abstract void a(String text);
}
