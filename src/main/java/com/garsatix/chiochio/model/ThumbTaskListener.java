/*
 * Image-load listener for a section area: onImageLoaded makes the owning ClassifyFragment refresh
 * its list.
 */
package com.garsatix.chiochio.model;

import com.garsatix.chiochio.views.RemoteImageView;

class ThumbTaskListener implements RemoteImageView.ImageLoadListener {
	final SectionHolder.SectionItemHolder holder;

	ThumbTaskListener(SectionHolder.SectionItemHolder holder) {
		this.holder = holder;
	}
	
	@Override
	public void onImageLoaded() {
		holder.outer.fragment.refreshList();
	}
}
