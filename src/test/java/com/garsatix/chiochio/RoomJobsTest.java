/*
 * Runs the room screens against the seeded backend, with a fresh Device per test. The screens are
 * reached as a person reaches them, through RoomSteps and MediaSteps, either logged out or after
 * logging in. Each action is followed by a wait on a visible effect: a field of
 * RoomDetailActivity, a toast or the latest dialog. Where a change must persist, the test also
 * reads the backend's record through device.server. setLiveStatus switches a room between live and
 * offline, so the play button's refusal and its give-up on a silent network can be exercised.
 */
package com.garsatix.chiochio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.garsatix.chiochio.player.LivePlayerController;
import com.garsatix.chiochio.util.AppConfig;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import host.Device;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My collection, room and video share, and room detail, with their rules. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {
	private Device device;

	@Before
	public void setUp() throws Exception {
		device = new Device();
	}

	@After
	public void tearDown() {
		device.shutdown();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns an empty string when no dialog is showing, so tests can poll for the text to
		// appear.
		return dialog != null && dialog.isShowing() ? Device.visibleTexts(dialog.getWindow()) : "";
	}

	@Test
	public void roomDetailShowsStatusTogglesFavouriteAndPlays() {
		MainActivity main = RoomSteps.startMain(device);
		MediaSteps.login(device, main, "tester", "123456");
		RoomDetailActivity room = RoomSteps.openLiveRoom(device, main, "Tetris Night");

		String texts = Device.visibleTexts(room);
		assertTrue(texts, texts.contains("Tetris-Tetris Night\nFast and calm\nTetris\n在线：120\n金币：500\n关注：10"));
		assertTrue(texts, texts.contains("Tetris world record") && texts.contains("Tetris speed tricks"));
		// The test user already follows this room when the screen opens.
		assertTrue(room.isFavored);

		room.findViewById(R.id.room_detail_focus).performClick();
		// Unfollowing lowers the shown count by one; following again must bring the backend's
		// count back to 10.
		device.runUntil(() -> !room.isFavored, 3000);
		assertTrue(Device.visibleTexts(room).contains("关注：9"));
		room.findViewById(R.id.room_detail_focus).performClick();
		device.runUntil(() -> room.isFavored, 3000);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("10", device.server.room("1").optString("focus_num"));

		device.server.setLiveStatus("1", 0);
		room.findViewById(R.id.live_to_play_button).performClick();
		// The button is disabled during the status check and enabled again once the answer
		// arrives, so its return marks the dialog being up.
		device.runUntil(() -> room.playButton.isEnabled(), 3000);
		assertEquals(room.getString(R.string.anchor_not_online) + "\n确定\n", dialogText());

		device.server.setLiveStatus("1", 1);
		room.findViewById(R.id.live_to_play_button).performClick();
		assertNotNull(device.runUntilShown(LivePlayerController.class, 3000));
	}

	@Test
	public void playRefusesOfflineOnlyOnTapAndGivesUpAfterTenSeconds() throws IOException {
		MainActivity main = RoomSteps.startMain(device);
		RoomDetailActivity room = RoomSteps.openLiveRoom(device, main, "Racing Cup");
		room.findViewById(R.id.room_detail_focus).performClick();
		assertEquals(room.getString(R.string.unlogin_hint), ShadowToast.getTextOfLatestToast());

		device.server.setLiveStatus("3", 0);
		ShadowDialog.reset();
		// Pausing and resuming the top activity makes the room reload its status without a tap.
		device.top().pause().resume();
		device.runUntil(() -> !room.roomInfo.isLive, 3000);
		// The reload learns that the room is offline but shows no dialog; the refusal appears only
		// on a tap.
		assertNull(ShadowDialog.getLatestDialog());
		room.findViewById(R.id.live_to_play_button).performClick();
		device.runUntil(() -> room.playButton.isEnabled(), 3000);
		assertEquals(room.getString(R.string.anchor_not_online) + "\n确定\n", dialogText());

		// An answer with status 0, fed in directly, shows its info text as a toast.
		room.parseRoomStatus("{\"status\":\"0\",\"info\":\"房间不存在\"}", true);
		assertEquals("房间不存在", ShadowToast.getTextOfLatestToast());

		// The socket is bound but never accepted, so the status request hangs until the screen
		// gives up.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			AppConfig.apiBaseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/index.php/Data/";
			room.findViewById(R.id.live_to_play_button).performClick();
			assertFalse(room.playButton.isEnabled());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
			// After 1.6 s the loading dialog is up. After another 8.5 s, over ten seconds in all,
			// it has gone, the offline dialog shows and the button is usable again.
			assertTrue(room.loadingDialog.isShowing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8500));
			assertFalse(room.loadingDialog.isShowing());
			assertEquals(room.getString(R.string.network_offline) + "\n确定\n", dialogText());
			assertTrue(room.playButton.isEnabled());
		}
	}

	@Test
	public void myCollectionOpensRoomsAndCancelDropsTheRow() {
		MainActivity main = RoomSteps.startMain(device);
		main.findViewById(R.id.menu_my_collection).performClick();
		assertEquals(main.getString(R.string.unlogin_hint), ShadowToast.getTextOfLatestToast());
		MediaSteps.login(device, main, "tester", "123456");

		main.findViewById(R.id.menu_my_collection).performClick();
		Activity list = device.runUntilShown(FragmentContainerActivity.class, 3000);
		View root = list.getWindow().getDecorView();
		device.runUntil(() -> MediaSteps.withText(root, "Tetris") != null, 3000);
		assertTrue(Device.visibleTexts(list).contains("我的收藏\nTetris\nTetris\nAlice\n120"));

		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_to_refresh_listView)).getRefreshableView();
		View row = MediaSteps.withText(root, "Alice");
		// Climbs to the row that is a direct child of the list, so the list can give its position.
		while (row.getParent() != rows) {
			row = (View) row.getParent();
		}
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		RoomDetailActivity room = device.runUntilShown(RoomDetailActivity.class, 3000);
		assertTrue(Device.visibleTexts(room).contains("Tetris-Tetris Night"));
		MediaSteps.withText(room.getWindow().getDecorView(), "返回").performClick();
		device.runUntil(() -> device.current() == list, 3000);

		rows.findViewById(R.id.room_coll_btn).performClick();
		device.runUntil(() -> MediaSteps.withText(root, "Alice") == null, 3000);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		// The backend's follower count drops from 10 to 9.
		assertEquals("9", device.server.room("1").optString("focus_num"));
	}

	@Test
	public void shareButtonsOfRoomAndVideoThankWithTheReward() {
		MainActivity main = RoomSteps.startMain(device);
		RoomDetailActivity loggedOut = RoomSteps.openLiveRoom(device, main, "Tetris Night");
		// Reset so that dialogText sees only the dialogs the share opens.
		ShadowDialog.reset();
		MediaSteps.withText(loggedOut.getWindow().getDecorView(), "分享").performClick();
		device.run(300);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// Logged out, sharing gives only the toast and no reward dialog.
		assertFalse(dialogText().contains("感谢"));
		MediaSteps.withText(loggedOut.getWindow().getDecorView(), "返回").performClick();
		device.runUntil(() -> device.current() == main, 3000);

		MediaSteps.login(device, main, "tester", "123456");
		RoomDetailActivity room = RoomSteps.openLiveRoom(device, main, "Tetris Night");
		ShadowDialog.reset();
		MediaSteps.withText(room.getWindow().getDecorView(), "分享").performClick();
		device.runUntil(() -> dialogText().length() > 0, 3000);
		assertEquals("感谢您的分享！奖励2个金币\n确定\n", dialogText());
		// The reward of 2 coins is added to the profile AppBase holds, which gives 107 here.
		assertEquals(107, AppBase.getInstance().userInfo.money);

		ShadowDialog.reset();
		GridView grid = (GridView) room.findViewById(R.id.inner_gridview);
		// Opens the first video in the room's grid through its item click.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		DemandVideoDetail detail = device.runUntilShown(DemandVideoDetail.class, 3000);
		device.run(500);
		MediaSteps.withText(detail.getWindow().getDecorView(), "分享").performClick();
		device.runUntil(() -> dialogText().length() > 0, 3000);
		assertEquals("感谢您的分享！奖励2个金币\n确定\n", dialogText());
		// The second reward reaches the backend too: 107 plus 2 gives 109.
		assertEquals("109", device.server.user("tester").optString("money"));
	}
}
