/*
 * Robolectric tests of the video detail screen and its comments, each with a fresh Device that is
 * shut down afterwards. Screens are reached through MediaSteps (openMain, login, openFirstVideo).
 * The tests then wait in device time for server replies and compare view texts, toasts and the
 * fake server's stored video. submit fills the latest comment dialog and taps OK, so it must
 * follow an action that opened one.
 */
package com.garsatix.chiochio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garsatix.chiochio.model.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Device;

/** Video detail and its comments. A tall screen, so the comment rows are laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VideoJobsTest {
	private Device device;

	@Before
	public void start() throws Exception {
		device = new Device();
	}

	@After
	public void stop() {
		device.shutdown();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String texts(Activity activity) {
		return Device.visibleTexts(activity);
	}

	/** Types into the comment dialog that is showing and taps its OK button. */
	private static void submit(String words) {
		// Uses whichever dialog was shown last, so a reply dialog and a new-comment dialog are
		// handled alike.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.comment_body)).setText(words);
		dialog.findViewById(R.id.comment_ok).performClick();
	}

	@Test
	public void videoTapShowsCountsAndComments() {
		DemandVideoDetail detail = MediaSteps.openFirstVideo(device, MediaSteps.openMain(device));
		// Waits until both the comment text and the play count have been filled in before reading
		// the other labels.
		assertTrue(device.runUntil(() -> texts(detail).contains("Great run!") && "42".equals(text(detail, R.id.video_play_number)), 5000));
		assertEquals("Tetris world record", text(detail, R.id.top_layout_title));
		assertEquals("3", text(detail, R.id.demand_detail_up_num));
		assertEquals("0", text(detail, R.id.demand_detail_down_num));
		assertEquals("2", text(detail, R.id.video_comment_number));
		// Visible texts are joined in tree order with newlines. This pins one comment row: body,
		// author, two counts, reply label, then the reply under it.
		assertTrue(texts(detail).contains("How many lines was that?\nViewer\n1\n0\n回复\nGreat run!\nTester\n:Thanks, watch the next one."));

		detail.findViewById(R.id.imageview_good).performClick();
		// A vote made while logged out only shows a toast asking the user to log in.
		assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedInVotesCommentsRepliesAndPraises() {
		MainActivity main = MediaSteps.openMain(device);
		MediaSteps.login(device, main, "tester", "123456");
		DemandVideoDetail detail = MediaSteps.openFirstVideo(device, main);
		device.runUntil(() -> texts(detail).contains("Great run!"), 5000);

		detail.findViewById(R.id.imageview_good).performClick();
		assertTrue(device.runUntil(() -> "4".equals(text(detail, R.id.demand_detail_up_num)), 5000));
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The vote reaches the fake server: video 1's praise rises from 3 to 4.
		assertEquals("4", device.server.video("1").optString("praise"));
		detail.findViewById(R.id.imageview_good).performClick();
		// A second vote on the same video is refused.
		assertTrue(device.runUntil(() -> "您已经评价过了".equals(ShadowToast.getTextOfLatestToast()), 5000));

		MediaSteps.click(detail, "评论");
		submit("");
		// An empty comment is rejected at once, without running the device.
		assertEquals("评论不能为空:)", ShadowToast.getTextOfLatestToast());
		submit("Nice one");
		assertTrue(device.runUntil(() -> texts(detail).contains("回复\nNice one\n"), 5000));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// the new comment is the first row: a reply to it, then a praise of it
		detail.findViewById(R.id.comment_to_comment).performClick();
		submit("Thanks");
		assertTrue(device.runUntil(() -> texts(detail).contains("Nice one\n我\n:Thanks\n"), 5000));
		detail.findViewById(R.id.comment_zai).performClick();
		// The praise label of the new first comment now reads 1.
		assertTrue(device.runUntil(() -> "1".equals(text(detail, R.id.comment_zai)), 5000));
	}

	@Test
	public void commentsPageOnPullUpAndReloadOnPullDown() throws Exception {
		MediaSteps.openMain(device);
		VideoItem video = new VideoItem();
		// The detail screen takes its video from AppBase.videoCache, so the cache is set before
		// launch.
		video.parse(device.server.video("4"));
		AppBase.getInstance().videoCache = video;
		DemandVideoDetail detail = (DemandVideoDetail) device.launch(new Intent(device.app, DemandVideoDetail.class));
		// the video row and the first page of 10 of the 11 comments
		assertTrue(device.runUntil(() -> detail.commentAdapter.getCount() == 11, 5000));
		// The list is scrolled to its last row so that a pull-up asks for the next page; 300 ms
		// lets the list settle.
		detail.commentListView.getRefreshableView().setSelection(10);
		device.run(300);
		MediaSteps.drag(detail.commentListView, true);
		// The second page brings the eleventh comment, making 12 rows.
		assertTrue(device.runUntil(() -> detail.commentAdapter.getCount() == 12, 5000));
		detail.commentListView.getRefreshableView().setSelection(0);
		device.run(300);
		// Pulling down reloads from the first page, dropping back to the video row plus ten
		// comments.
		MediaSteps.drag(detail.commentListView, false);
		device.run(2000);
		assertEquals(11, detail.commentAdapter.getCount());
	}
}
