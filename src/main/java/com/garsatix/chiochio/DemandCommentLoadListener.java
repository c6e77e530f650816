/*
 * Comment-load callback for a DemandVideoDetail that ends the refresh state of its commentListView
 * each time a load finishes, and does nothing when a load starts.
 */
package com.garsatix.chiochio;

import com.garsatix.chiochio.model.CommentAdapter;

class DemandCommentLoadListener implements CommentAdapter.CommentLoadListener {
    final DemandVideoDetail activity;

    DemandCommentLoadListener(DemandVideoDetail detail) {
        activity = detail;
    }

    public void onLoadStart() {
    }

    /**
     * The loaded count is ignored; every finished load calls onRefreshComplete() on the list.
     */
    public void onLoaded(int total) {
        activity.commentListView.onRefreshComplete();
    }
}
