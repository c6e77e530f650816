/*
 * Robolectric tests of the rules under the live list, the video grid, image loading, search and
 * the class tabs. Each test builds its own Device, either plain or from
 * BrowseRulesTest.deviceWith, whose lambda edits the fake server's JSON data. tearDown shuts a
 * device down only if one was made. Requests go to AppConfig.apiBaseUrl, a static field that tests
 * point at a silent socket or at a second device's server.
 */
package com.garsatix.chiochio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.garsatix.chiochio.AllGameVideosActivity;
import com.garsatix.chiochio.BrowseRulesTest;
import com.garsatix.chiochio.MainActivity;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.RoomsGridActivity;
import com.garsatix.chiochio.model.VideoItem;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.BitmapCache;
import com.garsatix.chiochio.views.RemoteImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import host.Device;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rules under the live list, the video grid and the class tabs. */
@RunWith(RobolectricTestRunner.class)
public class BrowseListRulesTest {
	private Device device;

	@After
	public void tearDown() {
		if (device != null) {
			device.shutdown();
		}
	}

	/** Titles at rows 0 and 3, schedule at 1 and 2, then rooms two per row; an odd last room leaves the right half empty. */
	@Test
	public void liveListRowTypesAndOddRoomCount() throws Exception {
		// Empties the schedule so its rows show the no-plan text. Checked JSON exceptions are
		// rethrown unchecked because the lambda cannot throw them.
		device = BrowseRulesTest.deviceWith(data -> {
			try {
				data.put("schedule", new JSONArray());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Changed before launch, so the first list load already sees it.
		device.server.setLiveStatus("2", 1);
		Activity grid = device.launch(new Intent(device.app, RoomsGridActivity.class).putExtra("content_style", 0)
				.putExtra("game_id", 0).putExtra("is_live", 1).putExtra("title", "Live"));
		ListView list = ((PullToRefreshListView) grid.findViewById(R.id.pull_to_refresh_listView)).getRefreshableView();
		device.runUntil(() -> Device.visibleTexts(grid).contains("Racing Cup"), 5000);

		LiveListFragment.LiveAdapter adapter = (LiveListFragment.LiveAdapter) ((HeaderViewListAdapter) list
				.getAdapter()).getWrappedAdapter();
		// Six rows: a title, two schedule rows, a title, then three rooms in two rows (three rooms
		// at two per row round up to 2).
		assertEquals(6, adapter.getCount());
		int[] types = new int[6];
		for (int i = 0; i < 6; i++) {
			types[i] = adapter.getItemViewType(i);
		}
		assertEquals("[0, 1, 1, 0, 2, 2]", Arrays.toString(types));
		String texts = Device.visibleTexts(grid);
		assertTrue(texts, texts.endsWith("直播预告\n暂时没有直播计划\n正在直播\nTetris Night\nAlice\n120\n"
				+ "Chess Corner\nBob\n35\nRacing Cup\nCarol\n80\n"));
		// The last row holds the third room alone: its left area shows and the right is INVISIBLE,
		// which keeps its space.
		View lastRow = list.getChildAt(list.getChildCount() - 1);
		assertEquals(View.VISIBLE, lastRow.findViewById(R.id.category_area1).getVisibility());
		assertEquals(View.INVISIBLE, lastRow.findViewById(R.id.category_area2).getVisibility());
	}

	/** A slow server holds up no screen: the live list opens while its requests still wait. */
	@Test
	public void liveListOpensWhileTheServerIsSlow() throws Exception {
		device = new Device();
		// Port 0 picks a free port. The socket takes connections (backlog 5) but never answers,
		// and try-with-resources closes it at the end.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			AppConfig.apiBaseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/index.php/Data/";
			long start = System.currentTimeMillis();
			Activity grid = device.launch(new Intent(device.app, RoomsGridActivity.class).putExtra("content_style", 0)
					.putExtra("game_id", 0).putExtra("is_live", 1).putExtra("title", "Live"));
			// The launch must return within 10 s of wall time even though every request hangs.
			assertTrue(System.currentTimeMillis() - start < 10000);
			// Only the back label and the title show, since no data arrived.
			assertTrue(Device.visibleTexts(grid).startsWith("返回\nLive\n"));
		}
	}

	/** Filter 1 keeps no videos; a search that finds only rooms shows an empty grid and no toast. */
	@Test
	public void videoGridFilterOneAndRoomsOnlySearchShowNoVideos() throws Exception {
		device = new Device();
		Activity game = device.launch(new Intent(device.app, AllGameVideosActivity.class)
				.putExtra("game_name", "Tetris").putExtra("game_id", 1).putExtra("filter", 1));
		GridView grid = ((PullToRefreshGridView) game.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// The progress bar turns GONE once the request is done; 300 ms more lets the grid update.
		assertTrue(device.runUntil(() -> game.findViewById(R.id.progress_bar).getVisibility() == View.GONE, 5000));
		device.run(300);
		assertEquals(0, grid.getCount());
		game.finish();

		GridView found = searchGrid("alice");
		assertEquals(0, found.getCount());
		// A rooms-only result must show no toast at all.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** A failed image lets its url go; a row's image bound again to a cached url keeps it when the earlier download ends. */
	@Test
	public void rowImageUrlsAfterFailureAndRebinding() throws Exception {
		device = new Device();
		BitmapCache cache = BitmapCache.getInstance(device.app);
		RemoteImageView image = new RemoteImageView(device.app, null);
		String missing = device.server.url("/files/missing.png");
		image.loadImage(missing, false);
		// The wait ends once addKey on the failed url returns true, the sign the test uses that
		// the url was let go.
		assertTrue(device.runUntil(() -> cache.addKey(missing), 5000));

		String earlier = device.server.url("/files/video.png?rebound");
		String cached = device.server.url("/files/room.png?rebound");
		// A 4×4 bitmap is cached under the second url, so loading that url needs no download.
		Bitmap room = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		cache.putBitmap(cached, room);
		image.loadImage(earlier, false);
		// These are real sleeps, not device time: up to 100 × 50 ms = 5 s for the first download
		// to reach the cache while its delivery to the view is still queued.
		for (int i = 0; i < 100 && cache.getBitmap(earlier) == null; i++) {
			Thread.sleep(50); // the download ends; its result waits for the main thread
		}
		// Rebinds to the cached url before the queued result runs. After run(300) delivers it, the
		// view must still show the cached bitmap.
		image.loadImage(cached, false);
		device.run(300);
		assertSame(room, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	/** A keyword with a slash is searched whole. */
	@Test
	public void searchKeepsASlashInTheKeyword() throws Exception {
		device = BrowseRulesTest.deviceWith(data -> {
			try {
				JSONArray videos = data.getJSONArray("videos");
				// Copies video 3's JSON as a new video 7 whose name contains a slash, so only this
				// video can match.
				videos.put(new JSONObject(videos.getJSONObject(3).toString()).put("video_id", "7").put("video_name", "AC/DC tribute"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// "c/d" can find "AC/DC tribute" only if the slash stays inside one keyword.
		GridView found = searchGrid("c/d");
		assertEquals(1, found.getCount());
		assertEquals("AC/DC tribute", ((VideoItem) found.getItemAtPosition(0)).name);
	}

	/** The grid of a search for the keywords, opened as the search box opens it, once its reply came. */
	private GridView searchGrid(String keywords) {
		Activity search = device.launch(new Intent(device.app, AllGameVideosActivity.class)
				.putExtra("game_name", "视频搜索结果").putExtra("game_id", 34).putExtra("search_flag", true)
				.putExtra("search_keywords", keywords).putExtra("filter", 2));
		GridView found = ((PullToRefreshGridView) search.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// The progress bar turning GONE marks the reply as handled; the extra 300 ms lets the grid
		// draw its rows.
		assertTrue(device.runUntil(() -> search.findViewById(R.id.progress_bar).getVisibility() == View.GONE, 5000));
		device.run(300);
		return found;
	}

	/** A refresh that brings no classes empties the anchor and game tabs and shows the server's info. */
	@Test
	public void classTabsRefreshedEmptyShowNoClasses() throws Exception {
		device = new Device();
		MainActivity main = (MainActivity) device.launch(new Intent(device.app, MainActivity.class));
		// A second device whose server has empty anchor and game class lists. main talks to
		// whichever server apiBaseUrl names at the time of a request.
		Device empty = BrowseRulesTest.deviceWith(data -> {
			try {
				data.put("anchor_classes", new JSONArray()).put("game_classes", new JSONArray());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		try {
			int[] tabs = { R.id.tab_anchor, R.id.tab_game };
			String[] names = { "Newcomers", "Racing" };
			for (int i = 0; i < tabs.length; i++) {
				String name = names[i];
				// Each tab first loads from the full server so its class name appears, then is
				// refreshed against the empty server.
				AppConfig.apiBaseUrl = device.server.apiBaseUrl();
				main.findViewById(tabs[i]).performClick();
				assertTrue(device.runUntil(() -> Device.visibleTexts(main).contains(name + "\n"), 5000));
				AppConfig.apiBaseUrl = empty.server.apiBaseUrl();
				// Clearing toasts makes the awaited toast one shown by this refresh.
				ShadowToast.reset();
				pullDown(main.getWindow().getDecorView());
				assertTrue(device.runUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 5000));
				device.run(300);
				// After the empty refresh the class name is gone from the tab.
				assertFalse(Device.visibleTexts(main).contains(name + "\n"));
			}
		} finally {
			// The second device is shut down even when an assertion fails.
			empty.shutdown();
		}
	}

	/** Pulls down the list of the tab on show, as a finger does; true once one was found. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static boolean pullDown(View view) throws Exception {
		// Only a list that is shown counts, so lists of hidden tabs are passed over. The search is
		// depth-first and stops at the first match.
		if (view instanceof PullToRefreshListView && view.isShown()) {
			// The refresh listener is read by reflection and called directly, in place of a real
			// drag gesture.
			Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			field.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener) field.get(view)).onRefresh((PullToRefreshBase) view);
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (pullDown(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}
}
