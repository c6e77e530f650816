/*
 * Passes CommentHelper results to the detail screen's comment adapter: a reply updates a comment,
 * a praise change that carries a comment adds it, and a finished action reloads the video status.
 */
package com.garsatix.chiochio;

import com.garsatix.chiochio.model.Comment;
import com.garsatix.chiochio.util.CommentHelper;

class DemandDetailCallback implements CommentHelper.CommentCallback {
    final DemandVideoDetail activity;

    DemandDetailCallback(DemandVideoDetail detail) {
        activity = detail;
    }

    public void onReplySuccess(Comment comment) {
        activity.commentAdapter.updateComment(comment);
    }

    public void onPraiseChanged(String praiseNum, String despiseNum, Comment comment) {
        if (comment != null) {
            // The praise and despise counts are not used here; only a non-null comment reaches the
            // adapter.
            activity.commentAdapter.addComment(comment);
        }
    }

    public void onActionDone() {
        activity.commentAdapter.loadVideoStatus();
    }
}
