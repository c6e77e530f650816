/*
 * Builds a comment JSON with two nested replies and checks what Comment.parse copies into its
 * fields, the replies list included. The second test removes one field to show that parsing stops
 * filling fields from that point on, while the replies are still read.
 */
package com.garsatix.chiochio.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** Comment.parse as the comment list, addComment and replyComment answer it. */
public class CommentTest {
	/**
	 * Builds one reply. Every value is a string, and only the id and the followed user vary; the
	 * content is "Reply " plus the id.
	 */
	private static JSONObject reply(String id, String follow) throws JSONException {
		return new JSONObject().put("reply_id", id).put("comment_id", "9").put("action_type", "2").put("user_id", "1")
				.put("user_nickname", "Tester").put("follow_userid", follow).put("follow_usernickname", "Viewer")
				.put("add_time", "2015-03-02 11:00:00").put("content", "Reply " + id);
	}

	/**
	 * The counts are strings except is_praise, which is an int, so parse must read both kinds as
	 * numbers. Replies 4 and 5 follow users 2 and 1.
	 */
	private static JSONObject comment() throws JSONException {
		return new JSONObject().put("comment_id", "9").put("action_type", "2").put("target_type", "0")
				.put("target_id", "1").put("user_id", "2").put("user_nickname", "Viewer").put("user_img", "/a.png")
				.put("content", "Great run!").put("praise", "3").put("despise", "1").put("add_time", "2015-03-02")
				.put("is_praise", 2).put("replys", new JSONArray().put(reply("4", "2")).put(reply("5", "1")));
	}

	@Test
	public void parseReadsTheCommentAndItsReplies() throws Exception {
		Comment comment = new Comment();
		comment.parse(comment());
		assertEquals(9, comment.commentId);
		assertEquals("Viewer", comment.userNickname);
		assertEquals("Great run!", comment.content);
		assertEquals(3, comment.praiseCount);
		assertEquals(1, comment.despiseCount);
		assertEquals(2, comment.likeState);
		assertEquals(2, comment.replies.size());
		// Replies keep their array order, so index 1 is reply 5, and its follow_userid "1" stays a
		// string.
		Comment.Reply second = (Comment.Reply) comment.replies.get(1);
		assertEquals(5, second.replyId);
		assertEquals(9, second.commentId);
		assertEquals("1", second.followUserId);
		assertEquals("Viewer", second.followNickname);
		assertEquals("Reply 5", second.content);
	}

	@Test
	public void aMissingFieldKeepsTheFieldsReadBeforeItAndTheReplies() throws Exception {
		JSONObject json = comment();
		// despise comes after praise and before is_praise in the parse, so praiseCount keeps 3
		// while despiseCount and likeState stay at their default 0.
		json.remove("despise");
		Comment comment = new Comment();
		comment.parse(json);
		assertEquals(3, comment.praiseCount);
		assertEquals(0, comment.despiseCount);
		assertEquals(0, comment.likeState);
		assertEquals(2, comment.replies.size());
	}
}
