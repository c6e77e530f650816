// Stand-in for the danmaku engine: the plain settings a parser may return; it holds nothing.
package master.flame.danmaku.b.a.a;

import master.flame.danmaku.b.a.k;

public class c implements k {
}
