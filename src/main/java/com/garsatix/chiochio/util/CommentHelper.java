/*
 * Posts new comments and replies to the API and routes each kind of reply to its own handler:
 * ReplyCommentHandler for replyComment and AddCommentHandler for addComment. Both handlers read
 * context and callback from this helper, so setCallback should be called before any request whose
 * result matters. The fixed key arrays are shared by every request of their kind.
 */
package com.garsatix.chiochio.util;

import android.content.Context;
import android.os.Handler;

import com.garsatix.chiochio.model.Comment;
import com.garsatix.chiochio.net.RequestThread;

public class CommentHelper {
    /**
     * Paired by index with the values built in replyComment; both must stay six long and in the
     * same order.
     */
    private final String[] replyKeys = new String[] {
            "comment_id",
            "action_type",
            "content",
            "user_id",
            "follow_userid",
            "follow_replyid",
    };
    private final String[] addKeys = new String[] {
            "action_type",
            "target_type",
            "user_id",
            "target_id",
            "content",
    };

    Context context;
    CommentCallback callback;

    private Handler replyHandler = new ReplyCommentHandler(this);
    private Handler addHandler = new AddCommentHandler(this);

    public CommentHelper(Context ctx) {
        context = ctx;
    }

    public void setCallback(CommentCallback cb) {
        callback = cb;
    }

    public void replyComment(String id, String actionType, String content, String userId, String followUserId) {
        RequestThread requestThread = new RequestThread(context, replyHandler, false);
        // The caller's five arguments fill the first five keys in order, and the last value pairs
        // with follow_replyid.
        String[] values = new String[] {
                id,
                actionType,
                content,
                userId,
                followUserId,
                "",
        };
        requestThread.setUrl(AppConfig.apiBaseUrl + "replyComment");
        requestThread.setKeys(replyKeys);
        requestThread.setValues(values);
        requestThread.start();
    }

    public void addComment(String actionType, String userId, String targetId, String content) {
        RequestThread requestThread = new RequestThread(context, addHandler, false);
        // Ordered as addKeys, so reordering either array sends each value under another key.
        String[] values = new String[] {
                actionType,
                "0", // target_type
                userId,
                targetId,
                content,
        };
        requestThread.setUrl(AppConfig.apiBaseUrl + "addComment");
        requestThread.setKeys(addKeys);
        requestThread.setValues(values);
        requestThread.start();
    }

    public interface CommentCallback {
        public void onActionDone();
        public void onReplySuccess(Comment comment);
        public void onPraiseChanged(String praiseNum, String despiseNum, Comment comment);
    }
}
