// Stand-in for the danmaku engine: the controller interface of a danmaku view.
package master.flame.danmaku.a;

import master.flame.danmaku.a.c.a_2;
import master.flame.danmaku.b.a.c;

public interface i {
	/** A switch the code turns on before preparing; the stand-in only keeps it. */
	void a(boolean enabled);

	void setCallback(a_2 callback);

	/** Prepares the view with a parser, then tells the callback. */
	void a(master.flame.danmaku.b.b.a_2 parser);

	/** Whether the view is prepared. */
	boolean a();

	/** Adds an item to show now. */
	void a(c item);

	/** Starts the clock. */
	void e();

	/** Releases: stops and forgets the parser, so a new prepare is needed. */
	void f();

	/** Stops the clock and drops the items. */
	void g();

	/** Shows the view. */
	void i();

	/** Hides the view and drops the items. */
	void j();

	int getWidth();

	int getHeight();
}
