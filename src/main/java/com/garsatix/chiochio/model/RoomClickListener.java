package com.garsatix.chiochio.model;

import android.view.View;

class RoomClickListener implements View.OnClickListener {
	final SectionViewHolder holder;
	private final TabGroup room;
	RoomClickListener(SectionViewHolder holder,TabGroup room)
	{
		this.holder=holder;
		this.room=room;
	}
	
	public void onClick(View v) {
		holder.fragment.handleEvent(new TabGroup[] {});
	}
	
}
