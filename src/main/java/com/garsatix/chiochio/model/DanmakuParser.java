/*
 * Subclass tied to a DanmakuManager whose b() override returns a new object from createConfig on
 * every call, never a shared one.
 */
package com.garsatix.chiochio.model;

class DanmakuParser extends master.flame.danmaku.b.b.a_2 {
	final DanmakuManager manager;
	DanmakuParser(DanmakuManager manager)
	{
		super();
		this.manager = manager;
	}

	protected master.flame.danmaku.b.a.k b() {
		return createConfig();
	}
	
	protected master.flame.danmaku.b.a.a.c createConfig() {
		return new master.flame.danmaku.b.a.a.c();
	}
}
