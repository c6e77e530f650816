/*
 * On click, passes the bound section, wrapped in a one-element array, to handleEvent on the
 * holder's fragment.
 */
package com.garsatix.chiochio.model;

import android.view.View;

class SectionMoreClickListener implements View.OnClickListener {
	final SectionViewHolder holder;
	//直播首页中，标题栏
	private final BoundedGroup section;
	SectionMoreClickListener(SectionViewHolder holder,BoundedGroup section)
	{
		this.holder=holder;
		this.section=section;
	}
	
	public void onClick(View v) {
		holder.fragment.handleEvent(new BoundedGroup[] { section });
	}
}
