// Stand-in for the danmaku engine: the engine clock; a is the time in ms since the view started.
package master.flame.danmaku.b.a;

public class e {
	public long a;
}
