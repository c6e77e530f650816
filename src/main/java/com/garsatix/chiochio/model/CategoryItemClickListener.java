/*
 * Click listener for one category area; it opens the room captured at bind time through the
 * LiveListFragment of the outer CategoryHolder.
 */
package com.garsatix.chiochio.model;

import android.view.View;

class CategoryItemClickListener implements View.OnClickListener {
	final CategoryHolder.CategoryAreaHolder holder;
	private final LiveRoom item;

	CategoryItemClickListener(CategoryHolder.CategoryAreaHolder holder, LiveRoom item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		holder.outer.fragment.openRoomDetail(item);
	}
}
