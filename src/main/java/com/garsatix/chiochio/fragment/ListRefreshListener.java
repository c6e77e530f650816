/*
 * Pull-to-refresh listener that asks ClassifyFragment to request its classifies again each time
 * the list is pulled.
 */
package com.garsatix.chiochio.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ListRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final ClassifyFragment fragment;

	ListRefreshListener(ClassifyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase pulltorefreshbase) {
		fragment.requestClassifies();
	}
}
