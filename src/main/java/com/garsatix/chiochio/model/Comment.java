/*
 * Holds one comment on a target and the replies under it, filled from a server JSON object.
 * Comment.parse reads the flat fields, then walks the "replys" array and builds one Reply per
 * entry through Reply.parse, appending each to replies. Numeric values arrive as strings and are
 * converted with Integer.valueOf.
 */
package com.garsatix.chiochio.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment {

	/**
	 * A non-static inner class, so each Reply is created through a Comment instance, as parse
	 * below does.
	 */
	public class Reply {
		public int replyId;
		public int commentId;
		public int actionType;
		public String userId = "";
		public String userNickname = "";
		public String followUserId = "";
		public String followNickname = "";
		public String content;
		public String addTime = "";

		/**
		 * Every key is required. A missing key throws JSONException and a non-numeric id or type
		 * throws NumberFormatException, both passing to the caller; fields set before the failure
		 * keep their new values.
		 */
		public void parse(JSONObject json) throws JSONException {
			replyId = Integer.valueOf(json.getString("reply_id"));
			commentId = Integer.valueOf(json.getString("comment_id"));
			actionType = Integer.valueOf(json.getString("action_type"));
			userId = json.getString("user_id");
			userNickname = json.getString("user_nickname");
			followUserId = json.getString("follow_userid");
			followNickname = json.getString("follow_usernickname");
			addTime = json.getString("add_time");
			content = json.getString("content");
		}
	}

	public int commentId;

	public int actionType;

	public int targetType;

	public String targetId;

	public String userId = "";

	public String userNickname = "";

	public String userImg = "";

	public String content = "";

	public int praiseCount, despiseCount;

	public String addTime = "";

	public int likeState = 0; // 1喜欢 2不喜欢 other为未操作

	/**
	 * Raw list holding Comment.Reply objects in the order of the server array.
	 */
	public List replies = new ArrayList();

	public void parse(JSONObject json) throws JSONException {

		// A failure here is only logged. Fields read before it keep parsed values and later ones
		// keep their defaults; for example, a non-numeric "praise" leaves praiseCount,
		// despiseCount, addTime and likeState unchanged.
		try {
			commentId = Integer.valueOf(json.getString("comment_id"));
			actionType = Integer.valueOf(json.getString("action_type"));
			targetType = Integer.valueOf(json.getString("target_type"));
			targetId = json.getString("target_id");
			userId = json.getString("user_id");
			userNickname = json.getString("user_nickname");
			userImg = json.getString("user_img");
			content = json.getString("content");
			praiseCount = Integer.valueOf(json.getString("praise"));
			despiseCount = Integer.valueOf(json.getString("despise"));
			addTime = json.getString("add_time");
			likeState = json.getInt("is_praise");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This sits outside the try, so a missing "replys" key throws JSONException to the caller,
		// and a failing Reply stops the loop while keeping the replies already added.
		JSONArray arrayRep = json.getJSONArray("replys");
		if (arrayRep != null) {
			int size = arrayRep.length();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					JSONObject jsonRep = arrayRep.getJSONObject(i);
					if (jsonRep != null) {
						Reply rep = new Reply();
						rep.parse(jsonRep);
						replies.add(rep);
					}
				}
			}
		}
	}
}
