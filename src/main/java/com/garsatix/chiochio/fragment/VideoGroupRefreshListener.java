package com.garsatix.chiochio.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class VideoGroupRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final VideoGroupFragment fragment;

	VideoGroupRefreshListener(VideoGroupFragment videoGroupFragment) {
		fragment = videoGroupFragment;
	}

	/**
	 * A pull clears the groups shown and fetches them again; VideoGroupHandler ends the refresh.
	 */
	@Override
	public void onRefresh(PullToRefreshBase pulltorefreshbase) {
		fragment.videoGroups.clear();
		fragment.adapter.notifyDataSetChanged();
		fragment.fetchVideoGroups();
	}
}
