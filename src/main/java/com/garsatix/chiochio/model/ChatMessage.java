/*
 * Chat message fields, filled by parse from a JSON object; ChatConnection.sendText fills them
 * directly instead.
 */
package com.garsatix.chiochio.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage {

	public String roomId;
	public String senderId;
	public String senderName;
	public String receiverId;
	public String receiverName;
	public String time;
	public String content;
	public int fontSize;
	public int fontColor;
	
	public ChatMessage() {
	}
	
	/**
	 * Every key is required: a missing one throws JSONException and leaves the fields assigned
	 * before it already set. The text arrives under "msg_content".
	 */
	public void parse(JSONObject json) throws JSONException {
		roomId = json.getString("room_id");
		senderId = json.getString("sender_id");
		senderName = json.getString("sender_name");
		receiverId = json.getString("receiver_id");
		receiverName = json.getString("receiver_name");
		time = json.getString("time");
		content = json.getString("msg_content");
		fontSize = json.getInt("font_size");
		fontColor = json.getInt("font_color");
	}
}
