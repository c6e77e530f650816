// Stand-in for the danmaku engine: the item factory.
package master.flame.danmaku.b.b;

import master.flame.danmaku.b.a.c;

public class b {
	/** Makes an item; the stand-in scrolls every item right to left, so the type, view size and
	 * scale only match the caller. */
	public static c a(int type, int viewWidth, int viewHeight, float scale) {
		return new c();
	}
}
