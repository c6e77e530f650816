/*
 * Shared base for the account tests. Each test gets a fresh Device, with the video directory made
 * and AppBase's profile loaded from preferences. A test then either calls loggedInAs before main()
 * to begin logged in, or opens main() logged out. main() returns once the login flag is set or a
 * dialog shows. The static helpers type into fields, read texts, open menu entries and press back
 * on whatever activity the test holds. tearDown clears the share platform account and shuts the
 * device, so nothing carries into the next test.
 */
package com.garsatix.chiochio;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.garsatix.chiochio.model.UserProfile;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.CryptoUtil;
import com.garsatix.chiochio.util.PrefsHelper;

import host.Device;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: the device, the state a login leaves, and a person's taps. */
public abstract class AccountSteps {
	Device device;

	@Before
	public void setUp() throws Exception {
		device = new Device();
		// mkdirs returns false when the directory already exists, and that result is ignored.
		new File(AppConfig.videoDir).mkdirs();
		// What GuideActivity leaves before it opens the main screen.
		AppBase.getInstance().userInfo = PrefsHelper.loadAccount(device.app);
	}

	@After
	public void tearDown() {
		Platform.setAccount(SinaWeibo.NAME, null, null, null, null);
		device.shutdown();
	}

	/** The state the login screen leaves after a good login. */
	void loggedInAs(String name, String password) throws Exception {
		UserProfile user = AppBase.getInstance().userInfo;
		// Fills the profile object AppBase already holds instead of replacing it, first with the
		// MD5 hex of the password, then with the server's record for the name.
		user.signature = CryptoUtil.md5Hex(password);
		user.parse(device.server.user(name));
		PrefsHelper.saveAccount(device.app, user);
		// Set last, because main() stops waiting as soon as this flag is true.
		AppConfig.isLoggedIn = true;
	}

	/** The main screen as GuideActivity opens it; logged out, it waits for the fast-register dialog. */
	MainActivity main() {
		MainActivity main = (MainActivity) device.launch(new Intent(device.app, MainActivity.class));
		device.runUntil(() -> AppConfig.isLoggedIn || dialogShown(), 8000);
		return main;
	}

	static boolean dialogShown() {
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	/** Opens the account menu with the MENU key and taps the entry. */
	static void menu(MainActivity main, int id) {
		// MENU is sent only while the entry is hidden, so a menu that is already open is not
		// pressed again.
		if (!main.findViewById(id).isShown()) {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		}
		main.findViewById(id).performClick();
	}

	<T extends Activity> T shown(Class<T> type) {
		T activity = device.runUntilShown(type, 8000);
		assertNotNull(type.getSimpleName(), activity);
		return activity;
	}

	static void type(Activity activity, int id, String text) {
		EditText input = (EditText) activity.findViewById(id);
		input.requestFocus();
		input.setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void back(Activity activity) {
		// Both down and up are sent, as a real key press delivers them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	boolean toastIs(String text) {
		return device.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
	}

	static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}
}
