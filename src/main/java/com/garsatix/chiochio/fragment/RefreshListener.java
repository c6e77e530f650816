/*
 * Pull-to-refresh callback that resets the fragment to page 1 and refetches rooms and schedules.
 * Unlike reloadData, it keeps the current lists until the replies replace them.
 */
package com.garsatix.chiochio.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener {
	
	final LiveListFragment owner;
	
	RefreshListener(LiveListFragment owner) {
		this.owner=owner;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {

		owner.page = 1;

		// 加载数据
		owner.loadLiveRooms();
		owner.loadAnchorSchedules();

	}
}
