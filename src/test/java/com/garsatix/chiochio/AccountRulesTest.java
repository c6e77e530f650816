/*
 * Robolectric tests that open account screens straight from the intents the app sends, instead of
 * through the main menu. They check the refusals and branches behind the account jobs: empty
 * input, third-party limits, a missing gender, a screen turned after saving, logged-out feedback
 * and settings, and one password shared by register, change, start-up and login.
 */
package com.garsatix.chiochio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.garsatix.chiochio.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The input checks and branches the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AccountSteps {
	/**
	 * The title resource in fragment_title_resid picks which screen FragmentContainerActivity
	 * shows; LoginClickListener sends the same extra.
	 */
	Intent screen(int titleResId) {
		return new Intent(device.app, FragmentContainerActivity.class).putExtra("fragment_title_resid", titleResId);
	}

	/** Opens a screen with the intent the app sends, and lets it show. */
	Activity open(Intent intent) {
		Activity activity = device.launch(intent);
		device.run(200);
		return activity;
	}

	Intent passwordScreen() {
		// logout false selects the plain change-password form, not the set-password-then-log-out
		// one.
		return new Intent(device.app, ModifyPasswordActivity.class).putExtra("logout", false);
	}

	@Test
	public void emptyInputIsRefusedBeforeSending() throws Exception {
		Activity login = open(screen(R.string.login));
		type(login, R.id.login_account, "tester");
		type(login, R.id.login_psd, "");
		login.findViewById(R.id.login_btn).performClick();
		// An empty password is refused with a toast, and the password field gets the animation.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNotNull(login.findViewById(R.id.login_psd).getAnimation());

		Activity register = open(new Intent(device.app, RegisterActivity.class));
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_account, "someone");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		loggedInAs("tester", "123456");
		// Clears the toasts of the earlier steps, so the null check below sees only what this
		// click shows.
		ShadowToast.reset();
		Activity password = open(passwordScreen());
		type(password, R.id.modify_new_psd, "abcdef");
		password.findViewById(R.id.modify_btn).performClick();
		// An empty old password stops the change: neither a dialog nor a toast follows within 500
		// ms.
		device.run(500);
		assertFalse(dialogShown());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thirdPartyAccountsKeepTheirPasswordAndAvatar() throws Exception {
		// The test is logged in as qq_10001 with no password.
		loggedInAs("qq_10001", "");
		Activity settings = open(screen(R.string.setting_center));
		settings.findViewById(R.id.sc_modify_psd).performClick();
		assertEquals("第三方账户登录不能修改密码", ShadowToast.getTextOfLatestToast());

		Activity detail = open(screen(R.string.edit_profile));
		// For this account the screen shows QQ用户 as the user name, the nickname is not editable,
		// and an avatar change is refused.
		assertEquals("QQ用户", text(detail, R.id.detail_username));
		assertFalse(detail.findViewById(R.id.detail_nickname).isEnabled());
		detail.findViewById(R.id.detail_img).performClick();
		assertEquals("第三方账户登录不能修改头像", ShadowToast.getTextOfLatestToast());
	}

	/** A platform profile that reports no gender still signs in. */
	@Test
	public void thirdPartyProfileWithoutGenderSignsIn() throws Exception {
		Activity login = open(screen(R.string.login));
		// null sits in the gender position, where the other Weibo test passes f.
		Platform.setAccount(SinaWeibo.NAME, "wb_3001", "Quiet Fan", "", null);
		login.findViewById(R.id.weibo_login_btn).performClick();
		assertTrue(device.runUntil(() -> AppConfig.isLoggedIn, 8000));
		assertEquals("3", device.server.user("wb_3001").getString("register_type"));
	}

	/** Turning the phone while a saved profile waits to close keeps the turned screen open. */
	@Test
	public void profileTurnedAfterSavingStaysOpen() throws Exception {
		loggedInAs("tester", "123456");
		Activity detail = open(screen(R.string.edit_profile));
		detail.findViewById(R.id.detail_nickname).performClick();
		Dialog nickname = ShadowDialog.getLatestDialog();
		((EditText) nickname.findViewById(R.id.dialog_input_et)).setText("Neo");
		nickname.findViewById(R.id.dialog_save_btn).performClick();
		detail.findViewById(R.id.detail_save_changes).performClick();
		assertTrue(toastIs("资料修改成功"));
		// Recreates the top activity as a rotation would, and 2000 ms then gives any delayed close
		// time to run.
		device.top().recreate();
		device.run(2000);
		assertEquals("Neo", text(device.current(), R.id.detail_nickname));
	}

	@Test
	public void loggedOutFeedbackEarnsNothingAndSettingsHidePassword() {
		Activity feedback = open(screen(R.string.feedback));
		type(feedback, R.id.feedback_input, "Hello");
		feedback.findViewById(R.id.upload_feedback_btn).performClick();
		assertTrue(device.runUntil(() -> dialogShown(), 8000));
		// Without a login, the reply suggests logging in instead of granting coins.
		assertEquals("感谢您的反馈！建议登录以得到奖励", dialogText(R.id.dialog_content));

		Activity settings = open(screen(R.string.setting_center));
		// While logged out, settings hides the change-password entry.
		assertEquals(View.GONE, settings.findViewById(R.id.sc_modify_psd).getVisibility());
		back(settings);
		assertTrue(device.runUntil(() -> device.current() == feedback, 5000));
	}

	/** Register, change the password, then the saved account (start-up) and the typed one (login screen) log in. */
	@Test
	public void aPasswordSetOnOneScreenLogsInOnTheOthers() throws Exception {
		Activity register = open(new Intent(device.app, RegisterActivity.class));
		type(register, R.id.register_account, "alice");
		type(register, R.id.register_psd, "pw1");
		type(register, R.id.register_confirm_psd, "pw1");
		register.findViewById(R.id.register_btn).performClick();
		// Register was the only activity, so finishing it leaves none.
		assertTrue(device.runUntil(() -> device.current() == null, 8000));

		Activity password = open(passwordScreen());
		type(password, R.id.modify_old_psd, "pw1");
		type(password, R.id.modify_new_psd, "pw2");
		password.findViewById(R.id.modify_btn).performClick();
		// Changes pw1 to pw2 on the plain form, and finishing again leaves no activity.
		assertTrue(device.runUntil(() -> device.current() == null, 8000));

		// Clears the login flag and stores version 1 under version_id before the launcher start,
		// which then logs alice in from the saved account alone.
		AppConfig.isLoggedIn = false;
		device.app.getSharedPreferences("version_id", Context.MODE_PRIVATE).edit().putInt("version", 1).commit();
		open(device.launcherIntent());
		MainActivity main = shown(MainActivity.class);
		assertTrue(AppConfig.isLoggedIn);
		assertEquals("alice", AppBase.getInstance().userInfo.userName);

		AppConfig.isLoggedIn = false;
		// Logged out again, the typed pw2 logs in on a login screen opened over main, and closing
		// that screen returns to main.
		Activity login = open(screen(R.string.login));
		type(login, R.id.login_account, "alice");
		type(login, R.id.login_psd, "pw2");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(device.runUntil(() -> device.current() == main, 8000));
		assertTrue(AppConfig.isLoggedIn);
	}
}
