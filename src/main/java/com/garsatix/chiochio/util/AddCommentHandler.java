/*
 * Handles the addComment reply for CommentHelper and reports it through the helper's callback.
 * With status "1" it reads the praise and despise counts from data. An action_type of "2" also
 * parses the returned comment, while any other type first calls onActionDone. onPraiseChanged then
 * gets both counts and that comment, or null. The server's info text is shown as a toast whatever
 * the status.
 */
package com.garsatix.chiochio.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.chiochio.model.Comment;

import org.json.JSONObject;

class AddCommentHandler extends Handler {
    final CommentHelper owner;

    AddCommentHandler(CommentHelper helper) {
        owner = helper;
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
                        // Any exception, including a missing key that getString or getJSONObject
                        // rejects, ends handling here and is only logged, so no callback or toast
                        // follows it.
                        JSONObject root = new JSONObject(json);
                        if (root != null) {
                            String status = root.getString("status");
                            String info = root.getString("info");
                            if (status != null && status.equals("1")) {
                                JSONObject dataObj = root.getJSONObject("data");
                                String praise = dataObj.getString("praise");
                                String despise = dataObj.getString("despise");
                                Comment comment = null;
                                String type = dataObj.getString("action_type");
                                if (type.equals("2")) { // action type 2 carries a comment
                                    JSONObject commentObj = dataObj.getJSONObject("comment");
                                    if (commentObj != null) {
                                        comment = new Comment();
                                        comment.parse(commentObj);
                                    }
                                } else {
                                    // Example: action_type "1" with praise "5" and despise "0"
                                    // calls onActionDone, then onPraiseChanged("5", "0", null).
                                    if (owner.callback != null) {
                                        owner.callback.onActionDone();
                                    }
                                }
                                if (owner.callback != null) {
                                    owner.callback.onPraiseChanged(praise, despise, comment);
                                }
                            }
                            // Shown on success as well as on failure.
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
