/*
 * Opens the room captured at bind time in the ClassifyFragment, reached through the item holder's
 * outer SectionHolder.
 */
package com.garsatix.chiochio.model;

import android.view.View;

class SectionItemClickListener implements View.OnClickListener {
	final SectionHolder.SectionItemHolder holder;
	private final LiveRoom item;

	SectionItemClickListener(SectionHolder.SectionItemHolder holder, LiveRoom item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		holder.outer.fragment.openRoomDetail(item);
	}
}
