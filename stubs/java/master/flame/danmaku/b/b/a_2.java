// Stand-in for the danmaku engine: the parser base the code extends. b() gives what the view is
// prepared with; d() is the clock of the view the parser was prepared on.
package master.flame.danmaku.b.b;

import master.flame.danmaku.b.a.e;
import master.flame.danmaku.b.a.k;

public abstract class a_2 {
	private e timer = new e();
	private k result;

	protected abstract k b();

	public e d() {
		return timer;
	}

	/** Called by the view when it is prepared with this parser. */
	public k load(e timer) {
		this.timer = timer;
		result = b();
		return result;
	}

	/** Release: drops what b() gave. */
	public void g() {
		result = null;
	}
}
