/*
 * Asks the server for a room's current status and reports the stream server address to a listener.
 * requestRoomStatus starts a RequestThread that posts its reply to RoomStatusHandler, which passes
 * the body to handleResponse. That method parses the JSON and calls onRtmpServerReceived. A
 * listener set after the reply arrives misses it.
 */
package com.garsatix.chiochio.util;

import android.content.Context;
import android.os.Handler;

import com.garsatix.chiochio.net.RequestThread;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomStatusLoader {
	
	/**
	 * When null, a received address is dropped.
	 */
	private RtmpServerListener listener;

	private Handler handler;

	private Context context;

	public RoomStatusLoader(Context context) {
		// The handler binds to the constructing thread's Looper, so the loader must be created on
		// a thread that has one, such as the main thread.
		handler = new RoomStatusHandler(this);
		this.context = context;
	}

	public void setListener(RtmpServerListener listener) {
		this.listener = listener;
	}

	/**
	 * roomId must be numeric or Integer.valueOf throws before the try. An empty userId sends
	 * user_id 0.
	 */
	public void requestRoomStatus(String roomId,String userId) {
		RequestThread requestThread = new RequestThread(this.context,
				this.handler, false);
		int rid = Integer.valueOf(roomId);
		int uid=0;
		// A null userId throws here; an empty one becomes 0.
		if(userId.length()>0){
			uid=Integer.valueOf(userId);
		}else {
			uid=0;
		}
		try {
			// For example, roomId "12" with an empty userId appends
			// "getRoomCurStatus/room_id/12/user_id/0" to apiBaseUrl.
			requestThread.setUrl(AppConfig.apiBaseUrl
					+ String.format("getRoomCurStatus/room_id/%d/user_id/%d", rid,uid));
			requestThread.start();
		} catch (NumberFormatException e2) {
			e2.printStackTrace();
		}
	}

	protected void handleResponse(String webContent) {
		JSONObject jsonObject;
		if (webContent != null) {
			try {
				jsonObject = new JSONObject(webContent);
				if (jsonObject != null) {
					// getString throws when "status" is missing, which the outer catch handles.
					// Only the exact string "1" counts as success.
					String status = jsonObject.getString("status");
					if (status != null && status.equals("1")) {
						// getJSONObject throws rather than returning null when "data" is absent.
						JSONObject data = jsonObject.getJSONObject("data");
						String rtmpServerAddr;
						if (data != null) {
							try {
								// A missing "rtmpserver_addr" is caught here, and the listener is
								// simply not called.
								rtmpServerAddr = data.getString("rtmpserver_addr");
								if (rtmpServerAddr != null && listener != null) {
									listener.onRtmpServerReceived(rtmpServerAddr);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} 
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 流服务器的回调借口
	 * 
	 */
	public interface RtmpServerListener {
		/**
		 * Invoked on the handler's thread with the address string from the server.
		 */
		public void onRtmpServerReceived(String server);
	}
}
