package com.garsatix.chiochio.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * On each callback, re-requests ClassifyFragment's categories through requestClassifies.
 */
class ListRefreshListener implements PullToRefreshBase.e {
	final ClassifyFragment fragment;

	ListRefreshListener(ClassifyFragment category) {
		fragment = category;
	}

	@Override
	public void a(PullToRefreshBase pulltorefreshbase) {
		fragment.requestClassifies();
	}
}
