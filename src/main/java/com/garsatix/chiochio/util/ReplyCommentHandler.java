/*
 * Handles the replyComment reply for CommentHelper. When status is "1", the whole data object is
 * parsed as one Comment and handed to onReplySuccess if a callback is set. The info text is shown
 * as a toast either way. A null reply does nothing. Any exception during parsing or in the
 * callback is logged and stops handling before the toast.
 */
package com.garsatix.chiochio.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.chiochio.model.Comment;

import org.json.JSONObject;

class ReplyCommentHandler extends Handler {
    final CommentHelper owner;

    ReplyCommentHandler(CommentHelper ch) {
        owner = ch;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) { // web data
            Bundle data = msg.getData();
            if (data != null) {
                String json = (String) data.get("webContent");
                if (json != null) {
                    try {
                        JSONObject root = new JSONObject(json);
                        if (root != null) {
                            String status = root.getString("status");
                            String info = root.getString("info");
                            if (status != null && status.equals("1")) {
                                JSONObject dataObj = root.getJSONObject("data");
                                Comment comment = new Comment();
                                // Here data itself is the new comment, unlike the addComment
                                // reply, where it sits under a comment key.
                                comment.parse(dataObj);
                                if (owner.callback != null) {
                                    owner.callback.onReplySuccess(comment);
                                }
                            }
                            if (info != null) {
                                AppUtils.showToast(owner.context, info);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
