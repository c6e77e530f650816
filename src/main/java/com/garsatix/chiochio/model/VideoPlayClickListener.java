/*
 * On click, passes the bound video in a one-element array to handleAction on the fragment that
 * owns the slot's SectionViewHolder.
 */
package com.garsatix.chiochio.model;

import android.view.View;

class VideoPlayClickListener implements View.OnClickListener {
	final SectionViewHolder.VideoCategoryHolder holder;
	private final VideoItem video;
	VideoPlayClickListener(SectionViewHolder.VideoCategoryHolder holder,VideoItem video)
	{
		this.holder = holder;
		this.video = video;
	}
	
	public void onClick(View v) {
		holder.outer.fragment.handleAction(new VideoItem[] { video });
	}
}
