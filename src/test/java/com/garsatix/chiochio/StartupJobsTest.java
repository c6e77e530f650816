/*
 * Robolectric tests of app start-up and the main screen, each on a fresh Device that is shut down
 * afterwards. Tests first seed shared preferences (the stored version and a saved account), then
 * launch. They advance device time with run and runUntil and check dialogs, toasts, the activity
 * stack and the device's fake server. startMain launches through the launcher with version 1
 * stored, so the feature guide is skipped. The static helpers find views by exact text, press keys
 * as down/up pairs and read the texts of the latest showing dialog.
 */
package com.garsatix.chiochio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatix.chiochio.fragment.VideoGroupFragment;
import com.garsatix.chiochio.model.UserProfile;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.CryptoUtil;
import com.garsatix.chiochio.util.PrefsHelper;
import com.slidingmenu.lib.SlidingMenu;

import host.Device;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {
	private Device device;

	@Before
	public void setUp() throws Exception {
		device = new Device();
	}

	@After
	public void tearDown() {
		device.shutdown();
	}

	/**
	 * Writes the "version" key under the "version_id" preferences. The last test shows that 0 or
	 * no value counts as changed while 1 or 2 does not, so 0 sends the launcher to the feature
	 * guide.
	 */
	private void storeVersion(int version) {
		device.app.getSharedPreferences("version_id", Context.MODE_PRIVATE).edit().putInt("version", version).commit();
	}

	/**
	 * Stores the password only as its MD5 hex digest, the form the start-up login reads back.
	 * Saving "wrong" instead of "123456" makes the next start-up login fail.
	 */
	private void saveAccount(String id, String name, String password) {
		UserProfile saved = new UserProfile();
		saved.userId = id;
		saved.userName = name;
		saved.signature = CryptoUtil.md5Hex(password);
		PrefsHelper.saveAccount(device.app, saved);
	}

	/** Starts the app from its launcher, past the guide, until the main screen shows. */
	private MainActivity startMain() {
		storeVersion(1);
		device.launch(device.launcherIntent());
		// The launcher goes through GuideActivity, which logs in before moving on, so up to 10 s
		// of device time is allowed.
		MainActivity main = device.runUntilShown(MainActivity.class, 10000);
		assertNotNull(main);
		return main;
	}

	/**
	 * Depth-first search in child order. It returns the first TextView whose whole text equals the
	 * string, or null if none does; partial matches never count.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void press(Activity activity, int key) {
		// One press is a down event followed by an up event, sent to the activity as the system
		// would deliver them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	private static String dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns an empty string when no dialog exists or the latest one is dismissed, so
		// contains checks stay false instead of throwing.
		return dialog != null && dialog.isShowing() ? Device.visibleTexts(dialog.getWindow()) : "";
	}

	@Test
	public void startUpLogsInTheSavedAccountAndOpensTheMainScreen() throws Exception {
		saveAccount("1", "tester", "123456");
		// The logo file is removed first, so its existence at the end proves that start-up fetched
		// it.
		File logo = new File(AppConfig.rootDir + "youyidaguan.png");
		logo.delete();
		storeVersion(1);

		Activity guide = device.launch(device.launcherIntent());
		assertTrue(guide instanceof GuideActivity);
		// The login dialog is already up as soon as the guide is launched.
		assertTrue(dialogTexts().contains(guide.getString(R.string.logining_text)));
		// The main screen must not appear within 700 ms of device time, so the guide stays up at
		// least that long.
		assertFalse(device.runUntil(() -> device.current() instanceof MainActivity, 700));
		MainActivity main = device.runUntilShown(MainActivity.class, 10000);
		assertEquals("本次登录奖励5个金币!", ShadowToast.getTextOfLatestToast());
		assertTrue(AppConfig.isLoggedIn);
		// The label reads "Tester" while the saved name is "tester", so it is not simply the saved
		// name.
		assertEquals("Tester", ((TextView) main.findViewById(R.id.account_nickname)).getText().toString());
		assertTrue(logo.exists());

		// Second start with a bad password: the digest no longer matches and the login flag must
		// be cleared.
		saveAccount("1", "tester", "wrong");
		device.launch(device.launcherIntent());
		// The extra comparison with main skips the first screen, which is still current, and waits
		// for a new MainActivity.
		assertTrue(device.runUntil(() -> device.current() instanceof MainActivity && device.current() != main, 10000));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(AppConfig.isLoggedIn);
	}

	@Test
	public void firstRunShowsTheGuideThenTheMainScreen() {
		// A stored 0 counts as an older version, so the launcher routes to FeaturesActivity.
		storeVersion(0);
		device.launch(device.launcherIntent());
		FeaturesActivity features = device.runUntilShown(FeaturesActivity.class, 5000);
		ViewPager pager = (ViewPager) features.findViewById(R.id.ffa_vp_container);
		assertEquals(3, pager.getAdapter().getCount());
		// The enter button is hidden on the first of the three pages.
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.ff_Btn_clickin).getVisibility());
		pager.setCurrentItem(2, false);
		// the device turned: the guide is made again with the pages the system restores
		device.top().recreate();
		// recreate replaces the activity, so the features and pager references are looked up
		// again.
		features = (FeaturesActivity) device.current();
		pager = (ViewPager) features.findViewById(R.id.ffa_vp_container);
		assertEquals(2, pager.getCurrentItem());

		View button = null;
		// A ViewPager's child index is not its page index, so every child is scanned and the one
		// with a visible button is kept.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View candidate = pager.getChildAt(i).findViewById(R.id.ff_Btn_clickin);
			button = candidate.getVisibility() == View.VISIBLE ? candidate : button;
		}
		button.performClick();
		assertNotNull(device.runUntilShown(MainActivity.class, 5000));
		// Passing the guide stores 1, so the next start-up skips it.
		assertEquals(1, device.app.getSharedPreferences("version_id", Context.MODE_PRIVATE).getInt("version", 0));
		device.run(1500);
		// After 1.5 s only the main screen is left; the guide activities have finished.
		assertEquals(1, device.stack.size());
	}

	@Test
	public void mainScreenSwitchesTabsTogglesTheMenuAndExitsOnASecondBack() throws Exception {
		saveAccount("1", "tester", "123456");
		MainActivity main = startMain();
		// The search keywords arrive from the server some time after the main screen opens.
		assertTrue(device.runUntil(() -> AppBase.getInstance().searchKeywords != null, 5000));
		assertEquals(Arrays.asList("Tetris", "Chess", "Racing"), AppBase.getInstance().searchKeywords);

		TextView title = (TextView) main.findViewById(R.id.content_title);
		assertEquals(main.getString(R.string.video_title), title.getText().toString());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof VideoGroupFragment);
		// Each pair is a tab id and the title it must set. Video comes last, so the screen ends on
		// the tab it started with.
		int[][] tabs = {{R.id.tab_live, R.string.live_title}, {R.id.tab_anchor, R.string.anchor_title},
				{R.id.tab_game, R.string.game_title}, {R.id.tab_video, R.string.video_title}};
		for (int[] tab : tabs) {
			main.findViewById(tab[0]).performClick();
			assertEquals(main.getString(tab[1]), title.getText().toString());
		}

		SlidingMenu menu = (SlidingMenu) main.findViewById(R.id.main_slidingmenu);
		View decor = main.getWindow().getDecorView();
		withText(decor, "菜单").performClick();
		assertTrue(menu.c());
		assertEquals(View.VISIBLE, menu.getMenu().getVisibility());
		press(main, KeyEvent.KEYCODE_MENU);
		assertFalse(menu.c());
		press(main, KeyEvent.KEYCODE_MENU);
		assertTrue(menu.c());
		// Back while the menu is open only closes the menu; the toast count is recorded to prove
		// no exit hint was shown.
		int toasts = ShadowToast.shownToastCount();
		press(main, KeyEvent.KEYCODE_BACK);
		assertFalse(menu.c());
		assertEquals(toasts, ShadowToast.shownToastCount());

		withText(decor, "搜索").performClick();
		// Search is opened and closed at once; the same MainActivity instance must be back on top.
		device.runUntilShown(SearchActivity.class, 5000).finish();
		assertEquals(main, device.runUntilShown(MainActivity.class, 5000));

		press(main, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the exit hint.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The code reads the wall clock: the hint is moved 2.5 s into the past, as if that time went by.
		Field hintTime = MainActivity.class.getDeclaredField("lastBackPressTime");
		hintTime.setAccessible(true);
		// Shifting the stored time 2500 ms earlier puts the hint out of its window. The next back
		// is therefore a new first press: it shows a second hint (toasts + 2) and does not finish.
		hintTime.setLong(main, hintTime.getLong(main) - 2500);
		press(main, KeyEvent.KEYCODE_BACK);
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// A back press soon after a hint finishes the activity.
		press(main, KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}

	@Test
	public void updateCheckOffersTheNewVersionAndInstallsTheDownload() throws Exception {
		// With (2, 2) the server offers a newer version: the dialog carries the forced-update line
		// and its cancel button reads as exit. The next test shows that (2, 0) drops that line,
		// and (1, 0) gives "already latest".
		device.server.setAppVersion(2, 2);
		saveAccount("1", "tester", "123456");
		MainActivity main = startMain();
		assertTrue(device.runUntil(() -> dialogTexts().contains("发现新版本"), 5000));
		assertTrue(dialogTexts().contains("版本号: 1.0\nFirst release.\n更新时间:2015-03-01\n本次升级为强制升级."));
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("退出程序", ((TextView) update.findViewById(R.id.update_cancel)).getText().toString());
		update.findViewById(R.id.update_confirm).performClick();
		// Confirming starts the download under a progress dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The download ends with an install intent sent outside the app, which the device records
		// in external.
		assertTrue(device.runUntil(() -> !device.external.isEmpty(), 10000));
		Intent install = device.external.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the intent points at must equal the server's stub APK byte for byte.
		assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/files/app.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath())));

		// With no newer version offered, a manual check from settings ends in the already-latest
		// toast.
		device.server.setAppVersion(1, 0);
		main.findViewById(R.id.menu_setting).performClick();
		Activity settings = device.runUntilShown(FragmentContainerActivity.class, 5000);
		settings.findViewById(R.id.sc_update_btn).performClick();
		String latest = settings.getString(R.string.already_latest);
		assertTrue(device.runUntil(() -> latest.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void updateDialogLaterRegistersAndForcedExitClosesTheMainScreen() {
		device.server.setAppVersion(2, 0);
		startMain();
		assertTrue(device.runUntil(() -> dialogTexts().contains("发现新版本"), 5000));
		assertFalse(dialogTexts().contains("本次升级为强制升级."));
		ShadowDialog.getLatestDialog().findViewById(R.id.update_cancel).performClick();
		// Cancelling an optional update lets start-up go on to the fast-register dialog, shown
		// here because no account was saved.
		assertTrue(device.runUntil(() -> dialogTexts().contains("使用快速账号"), 5000));

		device.server.setAppVersion(2, 2);
		MainActivity second = startMain();
		assertTrue(device.runUntil(() -> dialogTexts().contains("本次升级为强制升级."), 5000));
		ShadowDialog.getLatestDialog().findViewById(R.id.update_cancel).performClick();
		// Cancelling a forced update finishes the MainActivity that showed the dialog.
		assertTrue(second.isFinishing());
	}

	@Test
	public void fastRegisterOffersAnAccountWhenLoggedOut() throws Exception {
		// No account was saved, so start-up ends logged out and offers fast register.
		MainActivity main = startMain();
		assertFalse(AppConfig.isLoggedIn);
		assertTrue(device.runUntil(() -> dialogTexts().contains("使用快速账号"), 5000));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login).performClick();
		Activity login = device.runUntilShown(FragmentContainerActivity.class, 5000);
		assertEquals(login.getString(R.string.login), ((TextView) login.findViewById(R.id.top_layout_title)).getText().toString());
		login.finish();
		assertEquals(main, device.runUntilShown(MainActivity.class, 5000));

		MainActivity second = startMain();
		assertTrue(device.runUntil(() -> dialogTexts().contains("使用快速账号"), 5000));
		// Fast register creates an account on the fake server and logs in at once. The saved
		// profile, nickname label and menu text must all agree with the server's record.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_fast_register).performClick();
		assertTrue(AppConfig.isLoggedIn);
		UserProfile saved = PrefsHelper.loadAccount(device.app);
		assertEquals(1, saved.registerType);
		assertEquals("1", device.server.user(saved.userName).getString("register_type"));
		assertEquals(device.server.user(saved.userName).getString("user_id"), saved.userId);
		assertEquals(device.server.user(saved.userName).getString("user_nickname"),
				((TextView) second.findViewById(R.id.account_nickname)).getText().toString());
		assertEquals(second.getString(R.string.logout), ((TextView) second.findViewById(R.id.menu_login_logout)).getText().toString());
	}

	/**
	 * Builds mobile and Wi-Fi info for the shadow ConnectivityManager. The active network is Wi-Fi
	 * if it is up, else mobile if that is up, else null. For example, (false, true) makes Wi-Fi
	 * active.
	 */
	private void setNetworks(boolean mobile, boolean wifi) {
		ConnectivityManager manager = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = ShadowNetworkInfo.newInstance(mobile ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile);
		NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
		shadowOf(manager).setActiveNetworkInfo(wifi ? wifiInfo : mobile ? mobileInfo : null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
	}

	@Test
	public void networkReceiversShowAndDismissTheirDialogs() throws Exception {
		saveAccount("1", "tester", "123456");
		MainActivity main = startMain();
		setNetworks(false, false);
		device.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Dialog offline = null;
		// Several dialogs can be showing, so the one whose texts include the disconnected string
		// is kept.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			offline = Device.visibleTexts(dialog.getWindow()).contains(main.getString(R.string.net_disconnected)) ? dialog : offline;
		}
		assertTrue(offline.isShowing());
		// The latest alert is the setup prompt. Its positive button opens the system settings,
		// which the device records in external.
		AlertDialog wifiOff = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(wifiOff.isShowing());
		assertEquals(main.getString(R.string.setnetwork), shadowOf(wifiOff).getMessage().toString());
		wifiOff.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.run(100);
		assertEquals(Settings.ACTION_SETTINGS, device.external.get(0).getAction());

		setNetworks(false, true);
		device.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertFalse(offline.isShowing());
		// Reconnecting dismisses the offline dialog and raises no new alert.
		assertEquals(wifiOff, ShadowAlertDialog.getLatestAlertDialog());

		// a device without a cellular radio has no mobile network info
		setNetworks(false, false);
		ConnectivityManager manager = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null mobile info must still be handled and must bring the offline dialog back.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		device.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(offline.isShowing());
	}

	@Test
	public void crashNoticeAndUncaughtExceptionRestartTheApp() throws Exception {
		saveAccount("1", "tester", "123456");
		startMain();
		int pid = android.os.Process.myPid();
		// The crash notice broadcast kills the app's own process.
		device.broadcast(new Intent("com.garsatix.chiochio.CRASH_NOTIFY"));
		assertTrue(ShadowProcess.wasKilled(pid));

		ShadowProcess.clearKilledProcesses();
		// An uncaught exception on another thread must schedule an RTC alarm that starts
		// GuideActivity and then kill the process.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("crash");
		});
		thread.start();
		thread.join();
		AlarmManager alarms = (AlarmManager) device.app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertEquals(GuideActivity.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(pid));
	}

	@Test
	public void startUpWithoutNetworkOffersToClose() {
		saveAccount("1", "tester", "123456");
		setNetworks(false, false);
		storeVersion(1);
		GuideActivity guide = (GuideActivity) device.launch(device.launcherIntent());
		String offline = "\u5F53\u524D\u7F51\u7EDC\u4E0D\u53EF\u7528";
		// Waits up to 8 s of device time for the offline dialog; the login dialog must be gone by
		// then.
		assertTrue(device.runUntil(() -> dialogTexts().contains(offline), 8000));
		assertFalse(guide.loadingDialog.isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();
		// The dialog's button finishes every activity, leaving the stack empty.
		assertTrue(device.runUntil(() -> device.stack.isEmpty(), 2000));
	}

	@Test
	public void isVersionChangedOnlyForAnOlderStoredVersion() {
		// No stored value counts as changed, as 0 does; 1 and higher values do not.
		assertTrue(FeaturesActivity.isVersionChanged(device.app));
		storeVersion(0);
		assertTrue(FeaturesActivity.isVersionChanged(device.app));
		storeVersion(1);
		assertFalse(FeaturesActivity.isVersionChanged(device.app));
		storeVersion(2);
		assertFalse(FeaturesActivity.isVersionChanged(device.app));
	}
}
