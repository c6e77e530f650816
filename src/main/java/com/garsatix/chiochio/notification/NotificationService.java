/*
 * Polls the server for the user's collected rooms and posts a notification when one goes live. The
 * handler drives the loop. Message 1 calls fetchCollection, which either starts a RequestThread
 * that posts the user id to the mycoll endpoint, or just schedules another 1 a minute later. The
 * handler treats message 0 carrying webContent as the reply, hands it to handleLiveRooms and then
 * schedules the next poll. Live state is kept in the shared AppConfig.collectedList, so a known
 * room notifies only when it turns live, not on every poll.
 */
package com.garsatix.chiochio.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.model.LiveRoom;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.PrefsHelper;
import com.garsatix.chiochio.player.LivePlayerController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {
	private NotificationManager notificationManager;
	/**
	 * Created during field initialisation, so it runs on the thread that constructs the service.
	 * Its message 1 is the poll timer that onStartCommand and onDestroy cancel.
	 */
	private Handler handler = new NotificationServiceHandler(this);
	/**
	 * Set in onDestroy and read by the handler, which drops any reply (message 0) that arrives
	 * after the service is gone.
	 */
	boolean destroyed;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		destroyed = true;
		// Cancels a pending poll. A request already in flight can still post its reply, and the
		// destroyed flag makes the handler skip it.
		handler.removeMessages(1);
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first keeps repeated starts from queueing several polls; the new one fires 1.5
		// s later.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 1500);
		return super.onStartCommand(intent, flags, startId);
	}
	
	final void fetchCollection() {
		// When logged out or with notifications disabled, nothing is requested, but the loop keeps
		// ticking every 60 s. It resumes on its own once both conditions hold.
		if (AppConfig.isLoggedIn && PrefsHelper.getFlag(this, "isNotifyEnable")) {
			String[] keys = new String[] { "user_id" };
			String[] values = new String[] { AppBase.getInstance().userInfo.userId };
			// The reply goes to handler, which schedules the next poll 60 s after it arrives, so
			// this branch sets no timer.
			RequestThread requestThread = new RequestThread(this, handler, false);
			requestThread.setUrl(AppConfig.apiBaseUrl + "mycoll");
			requestThread.setKeys(keys);
			requestThread.setValues(values);
			requestThread.start();
		} else {
			handler.sendEmptyMessageDelayed(1, 60 * 1000);
		}
	}
	
	/**
	 * Compares each room in the reply with collectedList. A known room notifies only when is_live
	 * changes to "1", while an unknown room is added and notifies at once if it parses as live. A
	 * JSON error abandons the rest of the array, and rooms already processed keep their updates.
	 */
	final void handleLiveRooms(String webContent) {
		try {
			JSONObject json = new JSONObject(webContent);
			if (json != null) {
				String status = json.getString("status");
				// Any status other than "1", or an empty data array, leaves collectedList
				// untouched.
				if (status != null && status.equals("1")) {
					JSONArray liveRooms = json.getJSONArray("data");
					if (liveRooms != null && liveRooms.length() != 0) {
						for (int i = 0; i < liveRooms.length(); i++) {
							JSONObject roomJson = (JSONObject) liveRooms.opt(i);
							// Only the exact string "1" counts as live; any other value is treated
							// as offline.
							boolean isLive = roomJson.getString("is_live").equals("1") ? true : false;
							String roomId = roomJson.getString("room_id");
							LiveRoom liveRoom = findLiveRoom(roomJson.getString("room_id"));
							if (liveRoom != null) {
								// notify only when a known room switches to live
								if (liveRoom.isLive ^ isLive) {
									// Reached only on a change. Going live notifies, while going
									// offline just records the state so the next switch to live
									// notifies again.
									if (isLive) {
										try {
											// The room id serves as both notification id and
											// request code, so it must parse as an int. A
											// non-numeric id skips the notification, but the state
											// below is still updated.
											showLiveNotification(liveRoom, Integer.valueOf(roomId));
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}
									liveRoom.isLive = isLive;
								}
							} else {
								// First sighting: the room is parsed and stored, so from the next
								// poll on it notifies only on transitions.
								liveRoom = new LiveRoom();
								liveRoom.parse(roomJson);
								AppConfig.collectedList.add(liveRoom);
								if (liveRoom.isLive) {
									try {
										showLiveNotification(liveRoom, Integer.valueOf(roomId));
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Builds an auto-cancelling notification whose tap opens LivePlayerController on this room,
     * with its id, name, stream, chat and game URLs as extras. Posting again with the same id
     * replaces the earlier notification for that room instead of adding another.
     */
    private void showLiveNotification(LiveRoom liveRoom, int id) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentTitle("\u5f00\u64ad\u901a\u77e5");
		builder.setContentText(liveRoom.name + " \u5f00\u64ad\u5566\uff0c\u5feb\u6765\u770b\u770b\u5427!");
		builder.setSmallIcon(R.drawable.speaker_icon);
		builder.setAutoCancel(true);

		Intent intent = new Intent(this, LivePlayerController.class);
		// The activity is launched from outside any existing task, which needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("video_live_type", 1);// 直播1
		intent.putExtra("fromNotify", true);
		intent.putExtra("video_id", liveRoom.id);
		intent.putExtra("video_name", liveRoom.name);
		intent.putExtra("video_url", liveRoom.url);
		intent.putExtra("chat_url", liveRoom.chatServer);
		intent.putExtra("game_url", liveRoom.gameUrl);
		// one request code per room, so each notification keeps its own extras
		builder.setContentIntent(PendingIntent.getActivity(this, id, intent, 
				PendingIntent.FLAG_UPDATE_CURRENT));
		notificationManager.notify(id, builder.build());
    }
    
    /**
     * Linear search by id over the shared collectedList; returns null when the list is empty or
     * nothing matches. Every element is cast to LiveRoom, so the list must hold only LiveRoom
     * objects.
     */
    private LiveRoom findLiveRoom(String roomId) {
    	if (!AppConfig.collectedList.isEmpty()) {
    		for (Object item : AppConfig.collectedList) {
    			LiveRoom room = (LiveRoom) item;
    			if (room.id.equals(roomId)) {
    				return room;
    			}
    		}
    	}
    	return null;
    }

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

}
