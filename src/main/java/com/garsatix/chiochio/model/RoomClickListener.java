/*
 * On click, calls handleEvent on the holder's fragment with an empty TabGroup array.
 */
package com.garsatix.chiochio.model;

import android.view.View;

class RoomClickListener implements View.OnClickListener {
	final SectionViewHolder holder;
	private final TabGroup section;
	RoomClickListener(SectionViewHolder holder,TabGroup section)
	{
		this.holder=holder;
		this.section=section;
	}
	
	public void onClick(View v) {
		holder.fragment.handleEvent(new TabGroup[] {});
	}
	
}
