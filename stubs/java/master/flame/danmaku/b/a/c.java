// Stand-in for the danmaku engine: one danmaku item with the fields the code sets.
package master.flame.danmaku.b.a;

public class c {
	/** Engine time of the item, in ms. */
	public long a;
	/** Text. */
	public String b_3;
	/** Text color. */
	public int d;
	/** Text size in px. */
	public float i_2;
	/** Kept as set; the stand-in draws every item the same way. */
	public int k;
	public int l;
}
