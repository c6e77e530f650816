/*
 * Checks two sets of rules: the category grid's paging and the search box's handling of input.
 * deviceWith builds a Device whose backend serves an edited copy of the seed JSON. The paging test
 * uses it to give one category more videos than fit on a page. listener pulls the grid's refresh
 * callbacks out by reflection, so pages are requested without simulating a pull. Devices are made
 * inside each test, so tearDown shuts one down only if it exists.
 */
package com.garsatix.chiochio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;

import com.garsatix.chiochio.model.VideoItem;
import com.garsatix.chiochio.util.AppConfig;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import host.Device;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rules under the category grid and the search box. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {
	private Device device;

	@After
	public void tearDown() {
		if (device != null) {
			device.shutdown();
		}
	}

	/**
	 * Starts the backend on a copy of the seed data changed by the given edit (the stand-in reads
	 * the file named by backend.data).
	 */
	public static Device deviceWith(Consumer<JSONObject> edit) throws Exception {
		// The seed path is relative, so the tests must run with the project directory as the
		// working directory.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/backend.json").toPath()),
				StandardCharsets.UTF_8));
		edit.accept(data);
		File file = File.createTempFile("backend", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// The property is cleared in finally once the Device is built, so later Devices get the
		// unedited seed even if this one fails to start.
		System.setProperty("backend.data", file.getPath());
		try {
			return new Device();
		} finally {
			System.clearProperty("backend.data");
		}
	}

	/** 30 more Chess videos make 34 in Puzzle: page 1 holds 32, page 2 the other 2. */
	@Test
	public void categoryGridPullUpAppendsNextPageAndPullDownReloadsFirst() throws Exception {
		device = deviceWith(data -> {
			try {
				JSONArray videos = data.getJSONArray("videos");
				for (int i = 0; i < 30; i++) {
					// Each copy clones the video at index 2, then gives it a new id from 100 to
					// 129 and a numbered name, the last being Chess game 29.
					videos.put(new JSONObject(videos.getJSONObject(2).toString()).put("video_id", String.valueOf(100 + i))
							.put("video_name", "Chess game " + i));
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		VideosByCateogryActivity activity = (VideosByCateogryActivity) device.launch(new Intent(device.app,
				VideosByCateogryActivity.class).putExtra("category_name", "Puzzle").putExtra("category_id", 1));
		PullToRefreshGridView pull = activity.findViewById(R.id.pull_refresh_grid);
		GridView grid = pull.getRefreshableView();
		device.runUntil(() -> grid.getCount() > 0, 5000);
		assertEquals(32, grid.getCount());
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());

		PullToRefreshBase.OnRefreshListener2 listener = listener(pull);
		listener.onPullUpToRefresh(pull);
		device.runUntil(() -> grid.getCount() != 32, 5000);
		assertEquals(34, grid.getCount());
		// With 34 items the last position is 33, and it must hold the last copy appended.
		assertEquals("Chess game 29", ((VideoItem) grid.getItemAtPosition(33)).name);

		listener.onPullDownToRefresh(pull);
		device.runUntil(() -> grid.getCount() != 34, 5000);
		// Pulling down drops the second page and reloads only the first 32 items.
		assertEquals(32, grid.getCount());

		device.server.stop();
		listener.onPullUpToRefresh(pull);
		device.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertEquals(activity.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
		// With the server stopped, the failed page shows the network toast and leaves the 32
		// loaded items in place.
		assertEquals(32, grid.getCount());

		// the screen is left while a page request waits; the request fails afterwards
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			AppConfig.apiBaseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/index.php/Data/";
			listener.onPullUpToRefresh(pull);
			activity.onBackPressed();
			device.runUntil(() -> device.stack.isEmpty(), 3000);
		}
		device.run(1000);
		// A second later the stack must still be empty, so the request failing late must not bring
		// a screen back.
		assertTrue(device.stack.isEmpty());
	}

	/** Suggestions and the search keep the input without its whitespace; spaces alone are refused. */
	@Test
	public void searchStripsWhitespaceAndRefusesSpacesOnly() throws Exception {
		device = new Device();
		AppBase.getInstance().searchKeywords = Arrays.asList("Tetris", "Chess", "Racing");
		SearchActivity search = (SearchActivity) device.launch(new Intent(device.app, SearchActivity.class));
		AutoCompleteTextView input = search.findViewById(R.id.searched_content);

		// Whitespace is removed throughout the input, so " r a " filters as "ra" and leaves one
		// keyword.
		input.setText(" r a ");
		device.run(300);
		assertEquals(1, input.getAdapter().getCount());
		assertEquals("Racing", input.getAdapter().getItem(0));

		input.setText("   ");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入非空格搜索关键字！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(device.app).peekNextStartedActivity());

		input.setText(" che\tss ");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent started = shadowOf(device.app).peekNextStartedActivity();
		// The tab inside the word is dropped too, and the box is emptied once the search starts.
		assertEquals("chess", started.getStringExtra("search_keywords"));
		assertEquals("", input.getText().toString());
	}

	@SuppressWarnings("rawtypes")
	private static PullToRefreshBase.OnRefreshListener2 listener(PullToRefreshBase view) throws Exception {
		// The listener is a private field of the library class, so it is read by its name.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2) field.get(view);
	}
}
