/*
 * Chat session over a client object: the constructor captures the current user and the play item,
 * and start() runs run() on a new thread. ChatCallbackAdapter then reports events back through the
 * listener and the shared status field. The send methods build JSON with MessageJson and write it
 * only when the same client check that isConnected() returns passes and the JSON is non-null;
 * otherwise the message is dropped without notice.
 */
package com.garsatix.chiochio.model;

import android.os.Handler;
import android.os.Looper;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.util.MessageJson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatConnection implements Runnable {
	public interface ChatListener {
		public void onConnected();
		public void onDisconnected();
		public void onMessage(String response);
		public void onError(int code, String reason);
	}

	/**
	 * The listener is read at each event, so it may be set before or after start(); events that
	 * arrive while it is null are lost.
	 */
	ChatListener listener;
	private UserProfile user;
	private a.a.a.d client;
	private PlayItem playItem;
	private final String path;
	/**
	 * 0 when run() begins, 1 after the adapter's a() callback, 2 after its a(int, String)
	 * callback, -1 when client.a(path, ...) throws.
	 */
	int status;

	public ChatConnection(final String path, PlayItem playItem) {
		this.playItem = playItem;
		// The user is captured now; sendText later needs it and its fontStyle to be non-null.
		this.user = AppBase.getInstance().userInfo;

		this.path = path;
		// If construction throws, client stays null: start() then does nothing, while isConnected,
		// close and the send methods still dereference client.
		try {
			this.client = new a.a.a.d();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void start() {
		if (this.client != null) {
			new Thread(this).start();
		}
	}
	
	public void setListener(ChatListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		try {
			status = 0;
			client.a(path, new ChatCallbackAdapter(this));
		} catch (a.a.a.f e) {
			e.printStackTrace();
			status = -1;
			if (listener != null) {
				// On the main thread, as the client hands every other event on: the listener
				// touches views and dialogs.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.onDisconnected();
					}
				});
			}
		}
	}
	
	public int getStatus() {
		return status;
	}
	
	public boolean isConnected() {
		return this.client.a();
	}	
	
	public void close() {
		this.client.b();
	}
	
	/**
	 * Sender fields come from the captured user and the room id from playItem; the time uses the
	 * device's default time zone.
	 */
	public void sendText(String text) {
		final ChatMessage msg = new ChatMessage();
		msg.roomId = playItem.id;
		msg.receiverId = "receiver_id";
		msg.receiverName = "receiver_name";
		msg.senderId = user.userName;
		msg.senderName = user.nickname;

		msg.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

		msg.content = text;
		msg.fontColor = user.fontStyle.color;
		msg.fontSize = user.fontStyle.size;
		sendMessage(msg);
	}
	
	public void sendMessage(ChatMessage msg) {
		final String jsonString = MessageJson.buildSendMessage(msg);
		if (this.client.a() && jsonString != null) {
			this.client.a(jsonString);
		}
	}
	
	public void sendEnterRoom(String roomId, String userId, String userName, String userImage) {
		final String jsonString = MessageJson.buildEnterRoom(roomId, userId, userName, userImage);
		if (this.client.a() && jsonString != null) {
			this.client.a(jsonString);
		}
	}
	
	public void sendOutRoom(String roomId, String userId, String userName, String userImage) {
		final String jsonString = MessageJson.buildOutRoom(roomId, userId, userName, userImage);
		if (this.client.a() && jsonString != null) {
			this.client.a(jsonString);
		}
	}

}
