/*
 * Covers two services. One polls the favourite live rooms and posts a go-live notification with id
 * 1. The other, StatisticService, sends a play record built from the keys and values arrays of its
 * start intent. Polling is driven by idling the main looper 60 s at a time and then letting the
 * server's answer arrive.
 */
package com.garsatix.chiochio.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garsatix.chiochio.MainActivity;
import com.garsatix.chiochio.MediaSteps;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.model.LiveRoom;
import com.garsatix.chiochio.player.LivePlayerController;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.PrefsHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Device;

/**
 * The favourite-room notification service, and the play-record service that
 * nothing in the app starts (the video player's one is tested with the player).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	/**
	 * The seven keys sent with each record; each values array below lists its values in the same
	 * order.
	 */
	private static final String[] KEYS = { "message_id", "device_id", "os_type", "user_id", "video_id", "start_time", "keep_time" };

	private Device device;

	@Before
	public void start() throws Exception {
		device = new Device();
	}

	@After
	public void stop() {
		device.shutdown();
	}

	private Notification shown(int id) {
		return shadowOf((NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** Logged in as tester (collects the live room 1); MainActivity has started the service. */
	private void startService() {
		MainActivity main = MediaSteps.openMain(device);
		MediaSteps.login(device, main, "tester", "123456");
		// Logging in as tester leads to the first poll, and the collected live room 1 produces
		// notification 1.
		assertTrue(device.runUntil(() -> shown(1) != null, 5000));
	}

	/** The next poll, 60 s on, and its answer. */
	private void nextPoll() {
		// Idling 60 s fires the delayed poll, and the extra run lets its request and the reply be
		// handled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		device.run(1000);
	}

	@Test
	public void collectedLiveRoomNotifiesAndOpensThePlayer() {
		startService();
		assertEquals("开播通知", shadowOf(shown(1)).getContentTitle());
		assertEquals("Tetris Night 开播啦，快来看看吧!", shadowOf(shown(1)).getContentText());
		Activity player = device.launch(shadowOf(shown(1).contentIntent).getSavedIntent());
		assertTrue(player instanceof LivePlayerController);
		assertEquals("Tetris Night", ((TextView) player.findViewById(R.id.player_video_name)).getText().toString());
	}

	@Test
	public void notifiesOnlyWhenTheRoomGoesLive() {
		startService();
		NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing the first notification lets the next polls show whether a new one is posted.
		manager.cancelAll();
		nextPoll();
		// The room is still live, so a poll that finds no change posts nothing.
		assertNull(shown(1));
		device.server.setLiveStatus("1", 0);
		nextPoll();
		// Going offline is recorded in collectedList without any notification.
		assertFalse(((LiveRoom) AppConfig.collectedList.get(0)).isLive);
		assertNull(shown(1));
		device.server.setLiveStatus("1", 1);
		nextPoll();
		// Only the change from offline to live posts a notification.
		assertTrue(shown(1) != null);

		// switched off in the settings: no more polls
		PrefsHelper.setFlag(device.app, "isNotifyEnable", false);
		device.server.setLiveStatus("1", 0);
		nextPoll();
		// With the flag off no poll runs, so the stored room stays live even though the server
		// says otherwise.
		assertTrue(((LiveRoom) AppConfig.collectedList.get(0)).isLive);
		// switched on again: polling goes on
		PrefsHelper.setFlag(device.app, "isNotifyEnable", true);
		nextPoll();
		// One poll after switching back picks up the offline state.
		assertFalse(((LiveRoom) AppConfig.collectedList.get(0)).isLive);
	}

	@Test
	public void playRecordServiceSendsTheRecord() {
		// The values line up with KEYS: message id "m2", an empty user id, video "2", start 1000
		// and keep 5000.
		Intent intent = new Intent(device.app, StatisticService.class).putExtra("statistic_code", 1)
				.putExtra("keys", KEYS).putExtra("values", new String[] { "m2", "d1", "0", "", "2", "1000", "5000" });
		device.app.startService(intent);
		// play_num for video 2 becomes "8" once the server accepts the record.
		assertTrue(device.runUntil(() -> "8".equals(device.server.video("2").optString("play_num")), 5000));

		// a record without its message id: the server's answer is shown
		intent.putExtra("values", new String[] { "", "d1", "0", "", "2", "1000", "5000" });
		device.app.startService(intent);
		// The toast shows the server's own error text for the missing message id.
		assertTrue(device.runUntil(() -> "缺少 message_id".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}
}
