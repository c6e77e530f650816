/*
 * Builds the JSON text of three chat-protocol messages: sending a chat message, entering a room
 * and leaving a room. Each builder fills a data object with the message fields, nests it under
 * "data" beside a "msgtype" name, and returns the serialized object as a string.
 */
package com.garsatix.chiochio.util;

import org.json.JSONException;
import org.json.JSONObject;

import com.garsatix.chiochio.model.ChatMessage;

public class MessageJson {
	public static String buildSendMessage(ChatMessage chatMessage) {
		String sendMessage = null;

		JSONObject object = new JSONObject();
		JSONObject data = new JSONObject();

		// Both objects were just constructed, so this branch runs every time and a string is
		// returned.
		if (object != null && data != null) {
			try {
				// With org.json, putting a null value removes the key, so null string fields are
				// simply absent from the output.
				data.put("room_id", chatMessage.roomId);
				data.put("sender_id", chatMessage.senderId);
				data.put("sender_name", chatMessage.senderName);
				data.put("receiver_id", chatMessage.receiverId);
				data.put("receiver_name", chatMessage.receiverName);
				data.put("time", chatMessage.time);
				data.put("font_size", chatMessage.fontSize);
				data.put("font_color", chatMessage.fontColor);
				data.put("msg_content", chatMessage.content);

				object.put("data", data);
				// The result has the form {"data":{...},"msgtype":"sendmessage"}; key order in the
				// text is not guaranteed.
				object.put("msgtype", "sendmessage");
			} catch (JSONException e) {
				// A put that throws, for example on a NaN or infinite double, skips the remaining
				// fields. The partial object is still serialized below.
				e.printStackTrace();
			}
			sendMessage = object.toString();
		}
		return sendMessage;
	}

	/**
	 * Same fields and shape as buildOutRoom; only the msgtype value differs.
	 */
	public static String buildEnterRoom(String roomId, String userId,
			String userName, String userImage) {
		String sendMessage = null;

		JSONObject object = new JSONObject();
		JSONObject data = new JSONObject();

		if (object != null && data != null) {
			try {
				data.put("room_id", roomId);
				data.put("user_id", userId);
				data.put("user_name", userName);
				data.put("user_img", userImage);

				object.put("data", data);
				object.put("msgtype", "enterroom");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendMessage = object.toString();
		}
		return sendMessage;
	}

	public static String buildOutRoom(String roomId, String userId,
			String userName, String userImage) {
		String sendMessage = null;

		JSONObject object = new JSONObject();
		JSONObject data = new JSONObject();

		if (object != null && data != null) {
			try {
				data.put("room_id", roomId);
				data.put("user_id", userId);
				data.put("user_name", userName);
				data.put("user_img", userImage);

				object.put("data", data);
				// The receiver tells leaving from entering by this msgtype alone, since the data
				// fields match.
				object.put("msgtype", "outroom");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendMessage = object.toString();
		}
		return sendMessage;
	}
}
