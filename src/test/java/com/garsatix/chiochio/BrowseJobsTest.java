/*
 * Drives each browsing screen against the seeded backend, with a fresh Device per test. A screen
 * is reached either through MainActivity's tabs or by launching it with the intent extras it
 * reads. Each test waits with showsText until an expected line appears, then compares the whole
 * visibleTexts dump or a slice of it. It then taps through to the next screen and checks what
 * AppBase was handed there, videoCache or currentRoom. find locates a visible text view by its
 * trimmed text, and tap climbs from it to whatever a finger would trigger: a click listener or the
 * list row around it.
 */
package com.garsatix.chiochio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The browsing jobs (video, live, anchor and game tabs, category and game grids, search), each from its entry point. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
	private Device device;

	@Before
	public void setUp() throws Exception {
		device = new Device();
	}

	@After
	public void tearDown() {
		device.shutdown();
	}

	/** Video groups with their videos; a video opens its detail, "more" the category. */
	@Test
	public void videoTabShowsGroupsAndOpensVideoAndCategory() {
		MainActivity main = (MainActivity) device.launch(new Intent(device.app, MainActivity.class));
		assertTrue(showsText(main, "Sports"));
		String texts = Device.visibleTexts(main);
		// The exact run of lines pins both the order of the groups and the order of the entries
		// under each group.
		String groups = "Puzzle\n更多 >\nTetris\n更多\nTetris\n更多\nChess\n更多\nTetris\n更多\nSports\n更多 >\nRacing\n更多\nRacing\n";
		assertTrue(texts, texts.contains(groups));

		View pull = find(main, "Sports");
		// Climbs from the group title until it reaches the pull-to-refresh list that holds it.
		while (!(pull instanceof PullToRefreshListView)) {
			pull = (View) pull.getParent();
		}
		PullToRefreshListView list = (PullToRefreshListView) pull;
		// Dragging from top to bottom pulls down, which starts a refresh at once; the second wait
		// lets the reload finish.
		MediaSteps.drag(list, false);
		assertTrue(list.isRefreshing());
		assertTrue(device.runUntil(() -> !list.isRefreshing(), 5000));
		assertTrue(showsText(main, "Sports"));
		// Splitting with limit -1 yields one piece more than the number of occurrences, so exactly
		// 2 pieces means the groups appear once. That shows the reload replaced the list instead
		// of appending to it.
		assertEquals(texts, 1, Device.visibleTexts(main).split(groups, -1).length - 1);

		tap(find(main, "Chess"));
		DemandVideoDetail detail = device.runUntilShown(DemandVideoDetail.class, 5000);
		assertNotNull(detail);
		// The detail screen reads the tapped video from AppBase.videoCache, and the Chess entry
		// must carry id 3.
		assertEquals("3", AppBase.getInstance().videoCache.id);
		assertTrue(showsText(detail, "Chess opening traps"));
		detail.finish();
		device.runUntilShown(MainActivity.class, 5000);

		// The more link sits in the same row as the group title, under id section_room_number.
		tap(((View) find(main, "Sports").getParent()).findViewById(R.id.section_room_number));
		VideosByCateogryActivity category = device.runUntilShown(VideosByCateogryActivity.class, 5000);
		assertNotNull(category);
		assertTrue(showsText(category, "Racing crash compilation"));
		assertTrue(Device.visibleTexts(category).startsWith("返回\nSports\n"));
	}

	/** Keyword suggestions, blank input toast, results grid and the no-result toast. */
	@Test
	public void searchSuggestsKeywordsAndShowsResults() {
		MainActivity main = (MainActivity) device.launch(new Intent(device.app, MainActivity.class));
		assertTrue(showsText(main, "Puzzle"));
		tap(find(main, "搜索"));
		SearchActivity search = device.runUntilShown(SearchActivity.class, 5000);
		AutoCompleteTextView input = search.findViewById(R.id.searched_content);

		input.setText("Ra");
		device.run(300);
		// run(300) gives the suggestion filter time to publish its result; "Ra" leaves a single
		// keyword.
		assertEquals(1, input.getAdapter().getCount());
		assertEquals("Racing", input.getAdapter().getItem(0));

		input.setText("");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The toast is read with no wait, so it must show before onEditorAction returns.
		assertEquals("请输入搜索关键字！", ShadowToast.getTextOfLatestToast());

		input.setText("chess");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AllGameVideosActivity results = device.runUntilShown(AllGameVideosActivity.class, 5000);
		assertNotNull(results);
		assertTrue(showsText(results, "Chess opening traps"));
		// Lower-case "chess" must find the one Chess video, under the results screen's fixed
		// title.
		assertEquals("返回\n视频搜索结果\nChess opening traps\nChess\n", Device.visibleTexts(results));

		results.finish();
		device.runUntilShown(SearchActivity.class, 5000);
		input.setText("zzz");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The wait's result is ignored; the assertion after it reports the text actually shown.
		device.runUntil(() -> "暂时没有搜到，请更换关键字搜索".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("暂时没有搜到，请更换关键字搜索", ShadowToast.getTextOfLatestToast());
	}

	/** A category's grid; play opens the video, the game link that game's videos. */
	@Test
	public void categoryGridOpensVideoAndGame() {
		// The category is chosen by its name and id extras alone. Its four videos must show in
		// this order, each as a title followed by a more label.
		Activity category = device.launch(new Intent(device.app, VideosByCateogryActivity.class)
				.putExtra("category_name", "Puzzle").putExtra("category_id", 1));
		assertTrue(showsText(category, "Tetris speed tricks"));
		assertEquals("返回\nPuzzle\nTetris world record\n更多\nTetris for beginners\n更多\n"
				+ "Chess opening traps\n更多\nTetris speed tricks\n更多\n", Device.visibleTexts(category));

		// The play and game-link buttons sit inside the cell, which is found from the title's
		// grandparent.
		tap(cell(category, "Chess opening traps").findViewById(R.id.video_play_button));
		DemandVideoDetail detail = device.runUntilShown(DemandVideoDetail.class, 5000);
		assertNotNull(detail);
		assertEquals("3", AppBase.getInstance().videoCache.id);
		detail.finish();
		device.runUntilShown(VideosByCateogryActivity.class, 5000);

		tap(cell(category, "Chess opening traps").findViewById(R.id.game_more_button));
		AllGameVideosActivity game = device.runUntilShown(AllGameVideosActivity.class, 5000);
		assertNotNull(game);
		assertTrue(showsText(game, "Chess opening traps"));
		assertTrue(Device.visibleTexts(game).startsWith("返回\nChess\n"));
	}

	/** A game's videos as the video tab's game link opens them; a tap opens the detail. */
	@Test
	public void gameVideosOpenDetail() {
		// Launched directly with the extras this screen reads; every row shows a video title and
		// then its game name.
		Activity game = device.launch(new Intent(device.app, AllGameVideosActivity.class)
				.putExtra("game_name", "Tetris").putExtra("game_id", 1).putExtra("filter", 2));
		assertTrue(showsText(game, "Tetris speed tricks"));
		assertEquals("返回\nTetris\nTetris world record\nTetris\nTetris for beginners\nTetris\n"
				+ "Tetris speed tricks\nTetris\n", Device.visibleTexts(game));

		tap(find(game, "Tetris for beginners"));
		DemandVideoDetail detail = device.runUntilShown(DemandVideoDetail.class, 5000);
		assertNotNull(detail);
		assertEquals("2", AppBase.getInstance().videoCache.id);
	}

	/** The schedule rows, then the live rooms two per row; a room opens its detail. */
	@Test
	public void liveTabShowsScheduleAndRooms() {
		MainActivity main = (MainActivity) device.launch(new Intent(device.app, MainActivity.class));
		main.findViewById(R.id.tab_live).performClick();
		assertTrue(showsText(main, "Racing Cup"));
		String texts = Device.visibleTexts(main);
		// The schedule section comes first and the live rooms after it. Each room shows as three
		// lines: its title, the anchor's name and a number.
		assertTrue(texts, texts.contains("直播预告\n主播Bob\n19:00-21:00\n主播Dave\n21:00-23:00\n"
				+ "正在直播\nTetris Night\nAlice\n120\nRacing Cup\nCarol\n80\n"));

		tap(find(main, "Racing Cup"));
		RoomDetailActivity room = device.runUntilShown(RoomDetailActivity.class, 5000);
		assertNotNull(room);
		// The room screen reads the tapped room from AppBase.currentRoom.
		assertEquals("3", AppBase.getInstance().currentRoom.id);
		assertTrue(showsText(room, "Racing-Racing Cup"));
	}

	/** Anchor classes with their rooms; a room opens its detail. */
	@Test
	public void anchorTabShowsClassesAndOpensRoom() {
		MainActivity main = (MainActivity) device.launch(new Intent(device.app, MainActivity.class));
		main.findViewById(R.id.tab_anchor).performClick();
		assertTrue(showsText(main, "Newcomers"));
		String texts = Device.visibleTexts(main);
		assertTrue(texts, texts.contains("Stars\nAlice\nBob\nNewcomers\nCarol\nDave\n"));

		tap(find(main, "Bob"));
		RoomDetailActivity room = device.runUntilShown(RoomDetailActivity.class, 5000);
		assertNotNull(room);
		assertEquals("2", AppBase.getInstance().currentRoom.id);
		assertTrue(showsText(room, "Openings-Chess Corner"));
	}

	/** Game classes with their games; a game opens its videos. */
	@Test
	public void gameTabShowsGamesAndOpensTheirVideos() {
		MainActivity main = (MainActivity) device.launch(new Intent(device.app, MainActivity.class));
		main.findViewById(R.id.tab_game).performClick();
		assertTrue(showsText(main, "Racing"));
		String texts = Device.visibleTexts(main);
		assertTrue(texts, texts.contains("游戏\n搜索\nPuzzle\nTetris\nChess\nSports\nRacing\n"));

		tap(find(main, "Racing"));
		AllGameVideosActivity game = device.runUntilShown(AllGameVideosActivity.class, 5000);
		assertNotNull(game);
		assertTrue(showsText(game, "Racing crash compilation"));
		assertEquals("返回\nRacing\nRacing Cup final\nRacing\nRacing crash compilation\nRacing\n",
				Device.visibleTexts(game));
	}

	/** The rooms grid for one game, from its own intent. */
	@Test
	public void roomsGridShowsTheGamesRooms() {
		// Only rooms of the game_id extra's game may appear, so the Tetris rooms show and Racing
		// Cup must not.
		Activity grid = device.launch(new Intent(device.app, RoomsGridActivity.class).putExtra("content_style", 0)
				.putExtra("game_id", 1).putExtra("is_live", 0).putExtra("title", "Tetris rooms"));
		assertTrue(showsText(grid, "Puzzle Hour"));
		String texts = Device.visibleTexts(grid);
		assertTrue(texts, texts.startsWith("返回\nTetris rooms\n"));
		assertTrue(texts, texts.contains("正在直播\nTetris Night\nAlice\n120\nPuzzle Hour\nDave\n0\n"));
		assertFalse(texts, texts.contains("Racing Cup"));
	}

	private boolean showsText(Activity activity, String text) {
		// Adding the newline makes the text match only at a line end of the dump, so a longer
		// title that merely begins with it does not count.
		return device.runUntil(() -> Device.visibleTexts(activity).contains(text + "\n"), 5000);
	}

	/** The grid cell holding this text. */
	private static View cell(Activity activity, String text) {
		// Relies on the cell layout putting the title exactly two levels below the cell.
		return (View) find(activity, text).getParent().getParent();
	}

	/** The first visible text view showing exactly this text. */
	static TextView find(Activity activity, String text) {
		TextView found = find(activity.getWindow().getDecorView(), text);
		assertNotNull(text, found);
		return found;
	}

	private static TextView find(View view, String text) {
		// An invisible or gone view hides its whole subtree, so a text held only there is never
		// found.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The text is trimmed before comparing, so a label with padding spaces still matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			// The search is depth-first in child order, so the first match in layout order wins.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view as a finger would: the nearest clickable ancestor, or the list row it sits in. */
	static void tap(View view) {
		// Walks from the view up through its parents, and stops when the parent is no longer a
		// View.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			// A click listener is checked before the list row, so a button inside a row gets its
			// own click rather than the row's.
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AbsListView) {
				AbsListView list = (AbsListView) v.getParent();
				// performItemClick fires the list's item listener with the row's adapter position
				// and id, as a touch on the row would.
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("nothing to tap at " + view);
	}
}
