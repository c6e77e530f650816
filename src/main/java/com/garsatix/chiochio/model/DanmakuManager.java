/*
 * Process-wide holder that connects a view with a DanmakuParser and pushes chat messages into it.
 * setDanmakuView must run before addDanmaku, which drops messages while no view is set or the
 * view's a() is false. release acts only once a view has been set.
 */
package com.garsatix.chiochio.model;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.util.AppConfig;

public class DanmakuManager {

	private static DanmakuManager instance;
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static DanmakuManager getInstance()
	{
		if(instance==null)
			instance = new DanmakuManager();
		return instance;
	}
	
	
	master.flame.danmaku.a.i danmakuView;
	private master.flame.danmaku.b.b.a_2 parser;

	public void setDanmakuView(master.flame.danmaku.a.i danmakuView) {
		this.danmakuView=danmakuView;
		this.danmakuView.a(true);
		this.danmakuView.setCallback(new DanmakuCallback(this));

		this.parser=createParser();
		this.danmakuView.a(this.parser);
	}

	
	public void addDanmaku(ChatMessage chat)
	{
		if(danmakuView==null||!danmakuView.a())
			return;
		
		master.flame.danmaku.b.a.c danmaku = master.flame.danmaku.b.b.b.a(1,
				this.danmakuView.getWidth(), this.danmakuView.getHeight(), 1F);
		danmaku.b_3 = chat.content;
		danmaku.k = 5;
		danmaku.l = 1;
		danmaku.a = parser.d().a;
		// fontSize and fontColor index AppConfig's resource arrays, so a value outside their range
		// throws ArrayIndexOutOfBoundsException.
		danmaku.i_2 = AppBase.getInstance().getResources().getDimension(AppConfig.danmakuSizes[chat.fontSize]);
		danmaku.d = AppBase.getInstance().getResources().getColor(AppConfig.danmakuColors[chat.fontColor]);
		this.danmakuView.a(danmaku);
	}

	public void release() {
		if(this.danmakuView!=null)
		{
			this.parser.g();
			this.danmakuView.g();
			this.danmakuView.f();
		}
	}
	
	private master.flame.danmaku.b.b.a_2 createParser() {

		return new DanmakuParser(this);
	}

	
}
