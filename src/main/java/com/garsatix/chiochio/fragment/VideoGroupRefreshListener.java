package com.garsatix.chiochio.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class VideoGroupRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final VideoGroupFragment fragment;

	VideoGroupRefreshListener(VideoGroupFragment videoGroupFragment) {
		fragment = videoGroupFragment;
	}

	/**
	 * This listener starts no reload. Groups are fetched only through loadIfEmpty.
	 */
	@Override
	public void onRefresh(PullToRefreshBase pulltorefreshbase) {
	}
}
