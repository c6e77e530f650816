// Stand-in for the danmaku engine: the callback a view reports to.
package master.flame.danmaku.a.c;

import master.flame.danmaku.b.a.e;

public interface a_2 {
	/** The view is prepared and may be started. */
	void a();

	/** The view drew a frame at this clock value. */
	void a(e timer);
}
