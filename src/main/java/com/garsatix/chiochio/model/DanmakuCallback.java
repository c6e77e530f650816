/*
 * Callback set on the manager's view: its no-argument method calls e() on that view, and the other
 * does nothing.
 */
package com.garsatix.chiochio.model;

class DanmakuCallback implements master.flame.danmaku.a.c.a_2 {
	final DanmakuManager manager;
	DanmakuCallback(DanmakuManager manager)
	{
		this.manager = manager;
	}

	public void a() {
		manager.danmakuView.e();
	}

	public void a(master.flame.danmaku.b.a.e timer) {
	}
}
