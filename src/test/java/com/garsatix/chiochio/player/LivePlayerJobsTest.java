/*
 * Opens the live player from a room's play button and drives it against the device's server. It
 * covers playback and the spinner, chat shown as danmaku, coin rewards, chat reconnects, the end
 * of a broadcast, the limits when logged out, and the control buttons. openPlayer is the shared
 * start: it optionally logs in, reports a ready surface, and waits until the stream plays and the
 * chat server counts one member in room 1. The live status set on the server drives the player: 1
 * plays, 2 brings back the waiting spinner, and 3 ends the broadcast and returns to the room
 * screen.
 */
package com.garsatix.chiochio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.FragmentContainerActivity;
import com.garsatix.chiochio.MainActivity;
import com.garsatix.chiochio.MediaSteps;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.RoomDetailActivity;
import com.garsatix.chiochio.RoomSteps;
import com.garsatix.chiochio.pay.RechargeActivity;

import host.Device;

import master.flame.danmaku.b.a.c;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live player reached from a room's play button. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerJobsTest {
	private Device device;

	@Before
	public void setUp() throws Exception {
		device = new Device();
	}

	@After
	public void tearDown() {
		device.shutdown();
	}

	/** Main screen, login when a name is given, room 1 of the live tab, its play button. */
	private LivePlayerController openPlayer(String user, String password) {
		// RoomSteps.startMain and openLiveRoom reach room 1 by its name on the live tab.
		MainActivity main = RoomSteps.startMain(device);
		if (user != null) {
			MediaSteps.login(device, main, user, password);
		}
		RoomDetailActivity room = RoomSteps.openLiveRoom(device, main, "Tetris Night");
		room.findViewById(R.id.live_to_play_button).performClick();
		LivePlayerController player = device.runUntilShown(LivePlayerController.class, 5000);
		// the window's surface is ready, as the system reports it
		shadowOf(player.surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 360);
		// This wait is not asserted; the tests check playback themselves where they need it.
		device.runUntil(() -> player.surfaceView.isPlaying() && device.server.chatMembers("1") == 1, 5000);
		return player;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void tap(LivePlayerController player, String text) {
		MediaSteps.withText(player.getWindow().getDecorView(), text).performClick();
	}

	/**
	 * Returns the first item of getDanmakus() whose b_3 equals text, or null when none does.
	 */
	private static c shown(DanmakuSurfaceView view, String text) {
		for (c item : view.getDanmakus()) {
			if (text.equals(item.b_3)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The send button must first show the input layout; the text is then sent with the on-screen
	 * send text.
	 */
	private void sendDanmaku(LivePlayerController player, String text) {
		player.findViewById(R.id.video_send_button).performClick();
		assertTrue(player.findViewById(R.id.danmaku_input_layout).isShown());
		((EditText) player.findViewById(R.id.danmaku_input)).setText(text);
		tap(player, "发送");
	}

	@Test
	public void livePlayerPlaysChatsRewardsAndClosesAtBroadcastEnd() {
		LivePlayerController player = openPlayer("tester", "123456");
		assertTrue(player.surfaceView.isPlaying());
		assertEquals(View.GONE, player.progressBar.getVisibility());
		assertEquals(1, device.server.chatMembers("1"));
		// The money label starts at 105, the tester's coins on the server after login.
		assertEquals("105", text(player, R.id.money_left_label));

		sendDanmaku(player, "hello room");
		DanmakuSurfaceView danmaku = (DanmakuSurfaceView) player.findViewById(R.id.video_danmaku);
		assertTrue(device.runUntil(() -> shown(danmaku, "hello room") != null, 3000));
		// The chat server keeps what it receives, so the sent text is the first entry of room 1's
		// log.
		assertEquals("hello room", device.server.chatLog("1").get(0));

		// Enter in the input while the chat is down: one reconnect notice, the text kept
		player.chatClient.close();
		EditText input = (EditText) player.findViewById(R.id.danmaku_input);
		input.setText("again");
		int toasts = ShadowToast.shownToastCount();
		// Enter is sent as both down and up, and the count check shows the pair raises only one
		// reconnect notice.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// The text stays in the input because nothing was sent.
		assertEquals("again", input.getText().toString());
		// The client connects again on its own, and the server counts one member again.
		assertTrue(device.runUntil(() -> player.chatClient.isConnected() && device.server.chatMembers("1") == 1, 3000));

		player.findViewById(R.id.rewards_action).performClick();
		// One reward costs one coin: the user's 105 becomes 104, the anchor's money becomes 501,
		// and the room sees the gift as danmaku.
		device.runUntil(() -> text(player, R.id.money_left_label).equals("104"), 3000);
		assertEquals("104", device.server.user("tester").optString("money"));
		assertEquals("501", device.server.room("1").optString("anchor_money"));
		assertTrue(device.runUntil(() -> shown(danmaku, "Tester送给主播一枚金币") != null, 3000));

		// Only the server's balance drops to 0; the label still reads 104, yet the reward is
		// refused with the not-enough-coins toast.
		device.server.setMoney("tester", 0);
		player.findViewById(R.id.rewards_action).performClick();
		device.runUntil(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()), 3000);
		assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
		assertEquals("104", text(player, R.id.money_left_label));

		// Status 3 ends the broadcast: the player closes back to the room screen with the end
		// toast and leaves the chat.
		device.server.setLiveStatus("1", 3);
		assertNotNull(device.runUntilShown(RoomDetailActivity.class, 6000));
		assertEquals("本次直播结束，谢谢观看:)", ShadowToast.getTextOfLatestToast());
		assertTrue(device.runUntil(() -> device.server.chatMembers("1") == 0, 3000));
	}

	@Test
	public void roomStatusWaitsThenFetchesTheStreamAddressAndPlays() {
		LivePlayerController player = openPlayer(null, null);
		String stream = device.server.room("1").optString("rtmpserver_addr");
		// the stream address fetched on entering the room plays first, then hides the spinner
		device.run(2000);
		// Status 2 brings the spinner back while the player waits.
		device.server.setLiveStatus("1", 2);
		device.runUntil(() -> player.progressBar.getVisibility() == View.VISIBLE, 3000);
		assertEquals(View.VISIBLE, player.progressBar.getVisibility());

		// Replacing the URL lets the test tell that the room's stream address is fetched again
		// when it goes live.
		player.playItem.url = "rtmp://127.0.0.1:1/gone";
		device.server.setLiveStatus("1", 1);
		// Status 1 restores the room's stream address and playback, and the spinner hides.
		assertTrue(device.runUntil(() -> stream.equals(player.playItem.url) && player.surfaceView.isPlaying(), 5000));
		assertEquals(View.GONE, player.progressBar.getVisibility());
	}

	@Test
	public void loggedOutPlayerAsksToLogInAndBackTwiceLeavesTheRoom() {
		LivePlayerController player = openPlayer(null, null);
		// Send and settings share the logged-out hint, while the reward button uses its own login
		// tip.
		String hint = player.getString(R.string.unlogin_hint);
		player.findViewById(R.id.video_send_button).performClick();
		assertEquals(hint, ShadowToast.getTextOfLatestToast());
		// The input layout stays hidden while logged out.
		assertFalse(player.findViewById(R.id.danmaku_input_layout).isShown());
		player.findViewById(R.id.player_setting_button).performClick();
		assertEquals(hint, ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.rewards_action).performClick();
		assertEquals(player.getString(R.string.login_tips), ShadowToast.getTextOfLatestToast());

		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出播放", ShadowToast.getTextOfLatestToast());
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Leaving the player also leaves the chat room.
		assertNotNull(device.runUntilShown(RoomDetailActivity.class, 5000));
		assertTrue(device.runUntil(() -> device.server.chatMembers("1") == 0, 3000));
		String leaving = player.getString(R.string.leaving_room);
		// Exactly one dialog shows the leaving text while the player closes.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.findViewById(R.id.loading_content) != null
				&& leaving.equals(((TextView) dialog.findViewById(R.id.loading_content)).getText().toString())).count());
	}

	@Test
	public void controlsMuteLockSwitchDanmakuSaveFontAndOpenGetMoreMenu() {
		// The viewer account starts at 0 coins on the server.
		device.server.setMoney("viewer", 0);
		AudioManager audio = (AudioManager) device.app.getSystemService(Context.AUDIO_SERVICE);
		// A known volume of 6 shows that unmuting restores the level from before the mute.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		LivePlayerController player = openPlayer("viewer", "654321");
		player.findViewById(R.id.player_mute_button).performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.findViewById(R.id.player_mute_button).performClick();
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Locking hides the settings and reward buttons as INVISIBLE, so the layout keeps their
		// space; unlocking brings them back.
		player.findViewById(R.id.player_locker_button).performClick();
		assertEquals(View.INVISIBLE, player.findViewById(R.id.player_setting_button).getVisibility());
		assertEquals(View.INVISIBLE, player.findViewById(R.id.rewards_action).getVisibility());
		player.findViewById(R.id.player_locker_button).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.rewards_action).getVisibility());

		// The switcher hides the danmaku view with GONE and shows a toast on each change.
		player.findViewById(R.id.danmaku_switcher).performClick();
		assertEquals("弹幕已关闭", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, player.findViewById(R.id.video_danmaku).getVisibility());
		player.findViewById(R.id.danmaku_switcher).performClick();
		assertEquals("弹幕已开启", ShadowToast.getTextOfLatestToast());

		player.findViewById(R.id.player_setting_button).performClick();
		PopupWindow popup = shadowOf(device.app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Large size and red colour are picked in the popup before the settings button is pressed
		// again.
		popup.getContentView().findViewById(R.id.size_large).performClick();
		popup.getContentView().findViewById(R.id.color_red).performClick();
		player.findViewById(R.id.player_setting_button).performClick();
		// After the second press the local font size becomes 2, and the server keeps the config
		// text with size 2 and colour 1, the same form UserProfile.parse reads.
		device.runUntil(() -> AppBase.getInstance().userInfo.fontStyle.size == 2, 3000);
		assertEquals("{\"fontsize\":2,\"fontcolor\":1}", device.server.user("viewer").optString("config"));
		sendDanmaku(player, "big red");
		DanmakuSurfaceView danmaku = (DanmakuSurfaceView) player.findViewById(R.id.video_danmaku);
		assertTrue(device.runUntil(() -> shown(danmaku, "big red") != null, 3000));
		assertEquals(player.getResources().getColor(R.color.red), shown(danmaku, "big red").d);
		assertEquals(player.getResources().getDimension(R.dimen.danmaku_size_large), shown(danmaku, "big red").i_2, 0.01);

		// Each click on the money label lowers it by one, from 4 down to 0, waiting up to 3 s per
		// step; so the label stood at 5 before the first click.
		for (int left = 4; left >= 0; left--) {
			String expected = String.valueOf(left);
			player.findViewById(R.id.money_left_label).performClick();
			device.runUntil(() -> text(player, R.id.money_left_label).equals(expected), 3000);
		}
		player.findViewById(R.id.rewards_action).performClick();
		// With no coins left, the reward button opens the get-more panel.
		assertTrue(player.findViewById(R.id.get_more_gold_view).isShown());
		player.findViewById(R.id.live_getmore_btn).performClick();
		player.findViewById(R.id.live_recharge_btn).performClick();
		// Recharge opens RechargeActivity, and finishing it returns to the player.
		assertNotNull(device.runUntilShown(RechargeActivity.class, 3000));
		device.current().finish();
		device.runUntil(() -> device.current() == player, 3000);
		player.findViewById(R.id.live_feedback_btn).performClick();
		FragmentContainerActivity feedback = device.runUntilShown(FragmentContainerActivity.class, 3000);
		// Feedback opens a FragmentContainerActivity titled with the feedback string.
		assertEquals(player.getString(R.string.feedback), text(feedback, R.id.top_layout_title));
	}
}
