/*
 * Keeps no state and forwards each gesture to the comment adapter of the DemandVideoDetail it was
 * built with.
 */
package com.garsatix.chiochio;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DemandRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final DemandVideoDetail activity;

    DemandRefreshListener(DemandVideoDetail detail) {
        activity = detail;
    }

    // pull down: reload the comments
    public void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase) {
        activity.commentAdapter.refresh();
    }

    // pull up: load more comments
    public void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
        activity.commentAdapter.loadComments();
    }
}
