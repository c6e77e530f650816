// Stand-in for the danmaku engine: what a parser hands the view when it is prepared.
package master.flame.danmaku.b.a;

public interface k {
}
