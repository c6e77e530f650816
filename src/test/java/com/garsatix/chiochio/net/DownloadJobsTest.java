/*
 * Exercises VideoDownloader both through the detail screen's download button and directly through
 * enqueueDownload. It checks the notifications posted, the file written and the server's download
 * count. Each accepted job gets its own notification id in the order it is queued (0, 1, 2), and
 * its finished or failed state shows as that notification's content text. The queue holds URLs, so
 * a URL can be queued only once until its job succeeds or fails.
 */
package com.garsatix.chiochio.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.DemandVideoDetail;
import com.garsatix.chiochio.MediaSteps;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.PrefsHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Device;

/** Video download from the video detail. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
	private Device device;

	@Before
	public void start() throws Exception {
		device = new Device();
		// The downloader is a process-wide singleton bound to the Application it was first made with.
		Field instance = VideoDownloader.class.getDeclaredField("instance");
		// Clearing the private static field by name makes the next getInstance build a downloader
		// for this test's device app rather than reuse one from an earlier test.
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void stop() {
		device.shutdown();
	}

	/**
	 * Returns the content text of the notification with this id, or null while none has been
	 * posted.
	 */
	private String shownText(int id) {
		NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(id);
		return notification == null ? null : String.valueOf(shadowOf(notification).getContentText());
	}

	@Test
	public void downloadFromVideoDetail() {
		DemandVideoDetail detail = MediaSteps.openFirstVideo(device, MediaSteps.openMain(device));
		MediaSteps.click(detail, "下载");
		assertEquals("添加到下载队列", ShadowToast.getTextOfLatestToast());
		// A second click on the same video is refused because its URL is still queued.
		MediaSteps.click(detail, "下载");
		assertEquals("已在下载队列中", ShadowToast.getTextOfLatestToast());

		// The finished notification shows the tap-to-play text, so waiting for it covers the whole
		// transfer.
		assertTrue(device.runUntil(() -> "点击播放".equals(shownText(0)), 10000));
		NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification done = shadowOf(manager).getNotification(0);
		assertEquals("Tetris world record.mp4", shadowOf(done).getContentTitle());
		Intent open = shadowOf(done.contentIntent).getSavedIntent();
		File file = new File(AppConfig.videoDir + "Tetris world record.mp4");
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(file.getPath(), open.getData().getPath());
		assertEquals("video/*", open.getType());
		// The written file must be as long as the served file.
		assertEquals(new File("stubs/files/video.mp4").length(), file.length());
		// The server's download_num for video 1 reaches "2" after this download.
		assertTrue(device.runUntil(() -> "2".equals(device.server.video("1").optString("download_num")), 5000));

		// once done, the same video can be queued again
		device.run(200);
		// The third click is accepted again because the finished job has left the queue.
		MediaSteps.click(detail, "下载");
		assertEquals("添加到下载队列", ShadowToast.getTextOfLatestToast());
	}

	/** The queue holds a URL once; a name leaving the video folder fails, and the URL is let go. */
	@Test
	public void failedDownloadLeavesTheQueue() {
		AppBase.getInstance().userInfo = PrefsHelper.loadAccount(device.app);
		VideoDownloader downloader = VideoDownloader.getInstance();
		String url = device.server.url("/files/video.mp4");
		List<String> counts = new ArrayList<>();
		// The name "../escape" points outside the video folder, so this job fails instead of
		// writing there.
		downloader.enqueueDownload(url, "../escape", "4", counts::add);
		// The same URL under another name is still refused, which shows the queue keys on the URL
		// and not the name.
		downloader.enqueueDownload(url, "Racing Cup final", "4", counts::add);
		assertEquals("已在下载队列中", ShadowToast.getTextOfLatestToast());

		// All three must hold together: the failure text on notification 0, the URL gone from
		// downloadQueue, and the callback called.
		assertTrue(device.runUntil(() -> "下载失败".equals(shownText(0)) && !downloader.downloadQueue.contains(url)
				&& !counts.isEmpty(), 10000));
		assertFalse(new File(AppConfig.rootDir + "escape.mp4").exists());
		// The callback ran exactly once, and it got 4.
		assertEquals("[4]", counts.toString());
		downloader.enqueueDownload(url, "Racing Cup final", "4", counts::add);
		assertEquals("添加到下载队列", ShadowToast.getTextOfLatestToast());
		// Notification 1 belongs to the second accepted job, which now completes.
		assertTrue(device.runUntil(() -> "点击播放".equals(shownText(1)), 10000));

		String missing = device.server.url("/files/missing.mp4");
		downloader.enqueueDownload(missing, "Chess opening traps", "3", counts::add);
		// A URL the server has no file for also fails, on notification 2, and leaves the queue.
		assertTrue(device.runUntil(() -> "下载失败".equals(shownText(2)) && !downloader.downloadQueue.contains(missing), 10000));
	}

	/** A file sent without a length is done at the end of the stream, not at its first chunk. */
	@Test
	public void downloadWithoutLength() {
		// Chunked files are sent with no length, so no total is known until the stream ends.
		device.server.setChunkedFiles(true);
		new File(AppConfig.rootDir).mkdirs(); // made at start-up
		AppBase.getInstance().userInfo = PrefsHelper.loadAccount(device.app);
		VideoDownloader.getInstance().enqueueDownload(device.server.url("/files/video.mp4"), "Racing Cup final", "4",
				count -> {});
		assertTrue(device.runUntil(() -> "点击播放".equals(shownText(0)), 10000));
		NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Progress reads 100 once the last chunk is in.
		assertEquals(100, shadowOf(shadowOf(manager).getNotification(0)).getProgress());
		assertEquals(new File("stubs/files/video.mp4").length(), new File(AppConfig.videoDir + "Racing Cup final.mp4").length());
	}
}
