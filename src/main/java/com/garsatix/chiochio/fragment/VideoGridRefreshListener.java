/*
 * Reloads the grid on a pull, choosing search when searchFlag is true and the game request
 * otherwise; anchor mode also falls to the game request here.
 */
package com.garsatix.chiochio.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class VideoGridRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final VideoGridFragment owner;

    VideoGridRefreshListener(VideoGridFragment parent) {
        super();
         owner = parent;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
    	if (!owner.searchFlag) {
    		owner.loadGameVideos();
    	} else {
    		owner.searchVideos();
    	}
    }
}
