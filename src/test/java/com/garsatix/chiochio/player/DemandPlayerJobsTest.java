/*
 * Opens the first video's player from its detail screen and drives it through play, pause, seek,
 * the end of the video, replay, switching videos from the drawer, and leaving. The second test
 * also gathers the play records the player starts StatisticIntentService with. It checks that
 * consecutive records join up and that the server counted both videos. The play/pause drawable's
 * level shows the state: 1 while playing, 0 while paused.
 */
package com.garsatix.chiochio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatix.chiochio.DemandVideoDetail;
import com.garsatix.chiochio.MediaSteps;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.notification.StatisticIntentService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Device;

/** The video player, opened from the video detail's play button. */
@RunWith(RobolectricTestRunner.class)
public class DemandPlayerJobsTest {
	private Device device;
	private DemandVideoDetail detail;

	@Before
	public void start() throws Exception {
		device = new Device();
	}

	@After
	public void stop() {
		device.shutdown();
	}

	/**
	 * Shared by both tests; it stores the detail screen so the tests can check that leaving
	 * returns to it.
	 */
	private DemandPlayerController play() {
		detail = MediaSteps.openFirstVideo(device, MediaSteps.openMain(device));
		device.run(500);
		// Robolectric's list of started services is emptied before play is pressed.
		shadowOf(device.app).clearStartedServices();
		detail.findViewById(R.id.demand_to_play_button).performClick();
		DemandPlayerController player = device.runUntilShown(DemandPlayerController.class, 5000);
		ImageView playPause = (ImageView) player.findViewById(R.id.play_pause_button);
		// Returns only once the player reports itself playing.
		assertTrue(device.runUntil(() -> playPause.getDrawable().getLevel() == 1, 5000));
		return player;
	}

	private static String name(DemandPlayerController player) {
		return ((TextView) player.findViewById(R.id.player_video_name)).getText().toString();
	}

	@Test
	public void playPauseSeekReplayAndLeave() {
		DemandPlayerController player = play();
		ImageView playPause = (ImageView) player.findViewById(R.id.play_pause_button);
		assertEquals("Tetris world record", name(player));
		// The time left counts down from the full 60 s video, shown as -01:00.
		assertEquals("-01:00", player.timeLeftView.getText().toString());
		assertEquals(1, playPause.getDrawable().getLevel());

		playPause.performClick();
		device.run(200);
		assertFalse(player.surfaceView.isPlaying());
		assertEquals(0, playPause.getDrawable().getLevel());
		// Dragging to the middle of the bar seeks to about 30000 ms, give or take 1000, which
		// leaves 30 s.
		MediaSteps.drag(player.findViewById(R.id.video_seekbar), 0.5f);
		device.run(200);
		assertEquals(30000, player.surfaceView.getCurrentTime(), 1000);
		assertEquals("-00:30", player.timeLeftView.getText().toString());
		playPause.performClick();
		assertTrue(device.runUntil(() -> player.surfaceView.isPlaying(), 2000));

		// the player's clock runs to the end of the 60 s video
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		device.run(200);
		assertTrue(player.findViewById(R.id.replay_button).isShown());
		// At the end the replay button shows and the label is back at the full length.
		assertEquals("-01:00", player.timeLeftView.getText().toString());
		player.findViewById(R.id.replay_button).performClick();
		assertTrue(device.runUntil(() -> player.surfaceView.isPlaying(), 5000));

		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only warns; the second returns to the detail screen.
		assertEquals("再按一次退出播放", ShadowToast.getTextOfLatestToast());
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(device.runUntil(() -> device.current() == detail, 5000));
	}

	/**
	 * Each start closes the interval before it: the drawer switch reports video 1, a pause by the
	 * system reports video 2 once, leaving reports the rest; the server counts each play.
	 */
	@Test
	public void drawerSwitchAndLeaveReportEachInterval() {
		DemandPlayerController player = play();
		// the first tap on the picture hides the controls, the second shows them with the drawer button
		MediaSteps.tap(player.findViewById(R.id.video_danmaku));
		MediaSteps.tap(player.findViewById(R.id.video_danmaku));
		player.findViewById(R.id.demand_more_btn).performClick();
		ListView drawer = (ListView) player.findViewById(R.id.demand_list_view);
		// The drawer lists three videos, and item 1 is the second of them.
		assertTrue(device.runUntil(() -> drawer.getChildCount() == 3, 5000));
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		assertTrue(device.runUntil(() -> player.surfaceView.isPlaying(), 5000));
		assertEquals("Tetris for beginners", name(player));

		// Pausing and resuming the top activity acts as a pause by the system, which closes the
		// running interval.
		device.top().pause();
		device.top().resume();
		device.run(500);
		MediaSteps.click(player, "返回");
		assertTrue(device.runUntil(() -> device.current() == detail, 5000));

		List<Intent> records = new ArrayList<>();
		// Only intents for StatisticIntentService are kept; other services the app starts are
		// skipped.
		for (Intent started : device.serviceIntents) {
			if (started.getComponent().getClassName().equals(StatisticIntentService.class.getName())) {
				records.add(started);
			}
		}
		// Three records: video 1 up to the switch, video 2 up to the system pause, and video 2
		// again up to leaving.
		assertEquals(3, records.size());
		String[] first = records.get(0).getStringArrayExtra("values");
		String[] second = records.get(1).getStringArrayExtra("values");
		// Index 4 of each values array holds the video id.
		assertEquals("1", first[4]);
		assertEquals("2", second[4]);
		assertEquals("2", records.get(2).getStringArrayExtra("values")[4]);
		// Index 5 of the second record equals index 5 plus index 6 of the first, so the second
		// interval begins where the first one ends.
		assertEquals(Long.parseLong(first[5]) + Long.parseLong(first[6]), Long.parseLong(second[5]));
		// The server's play counts for videos 1 and 2 reach 43 and 9.
		assertTrue(device.runUntil(() -> "43".equals(device.server.video("1").optString("play_num"))
				&& "9".equals(device.server.video("2").optString("play_num")), 5000));
		// leaving did not crash the app (the crash handler would set the restart alarm)
		AlarmManager alarms = (AlarmManager) device.app.getSystemService(Context.ALARM_SERVICE);
		// An empty alarm list means the crash handler never ran.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}
}
