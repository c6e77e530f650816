/*
 * Robolectric tests that start from the main screen, pick an entry of its account menu and walk
 * the resulting screens by clicks and typed text, as a user would. Each test then checks what the
 * job left behind: toasts and dialogs, the user record held by device.server, the static
 * AppConfig.isLoggedIn flag, AppBase's in-memory user and the account PrefsHelper saved. The
 * boolean from device.runUntil is asserted, so a screen that does not come back within the limit
 * fails the test. Helpers such as main, menu, shown, type and loggedInAs come from AccountSteps.
 */
package com.garsatix.chiochio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.garsatix.chiochio.model.TimedText;
import com.garsatix.chiochio.model.UserProfile;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.CryptoUtil;
import com.garsatix.chiochio.util.PrefsHelper;

import host.Device;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, each from the account menu of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountSteps {
	@Test
	public void login() {
		MainActivity main = main();
		menu(main, R.id.menu_login_logout);
		Activity login = shown(FragmentContainerActivity.class);
		// An empty account name is refused on the device with a toast, and the field gets an
		// animation, which the assertion below checks for.
		type(login, R.id.login_account, "");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		assertNotNull(login.findViewById(R.id.login_account).getAnimation());

		// With the correct name and the wrong password, the reply is the refusal toast.
		type(login, R.id.login_account, "tester");
		type(login, R.id.login_psd, "654321");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(toastIs("用户名或密码错误"));

		type(login, R.id.login_psd, "123456");
		login.findViewById(R.id.login_btn).performClick();
		// A good login closes the login screen and brings main back within 8 seconds, with a
		// 5-coin reward toast and the server's nickname "Tester" rather than the typed "tester".
		assertTrue(device.runUntil(() -> device.current() == main, 8000));
		assertEquals("本次获取5个金币的奖励", ShadowToast.getTextOfLatestToast());
		assertEquals("Tester", text(main, R.id.account_nickname));
		UserProfile saved = PrefsHelper.loadAccount(device.app);
		assertEquals("tester", saved.userName);
		// The saved signature is the MD5 hex of the password, not the password text.
		assertEquals(CryptoUtil.md5Hex("123456"), saved.signature);
	}

	@Test
	public void thirdPartyLogin() throws Exception {
		MainActivity main = main();
		menu(main, R.id.menu_login_logout);
		Activity login = shown(FragmentContainerActivity.class);
		// With no QQ client on the device, the QQ button stops at a toast.
		login.findViewById(R.id.qq_login_btn).performClick();
		assertTrue(toastIs("未安装QQ客户端"));

		// A refused password login comes first, so the Weibo login must succeed from that state.
		type(login, R.id.login_account, "tester");
		type(login, R.id.login_psd, "654321");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(toastIs("用户名或密码错误"));
		// Makes the Weibo platform report user wb_2001 with nickname Weibo Fan and gender f.
		Platform.setAccount(SinaWeibo.NAME, "wb_2001", "Weibo Fan", "", "f");
		login.findViewById(R.id.weibo_login_btn).performClick();
		assertTrue(device.runUntil(() -> device.current() == main, 8000));
		JSONObject user = device.server.user("wb_2001");
		// Weibo accounts are stored on the server with register_type 3; the same type is saved
		// locally with an empty signature, because no password exists.
		assertEquals("3", user.getString("register_type"));
		assertEquals("Weibo Fan", user.getString("user_nickname"));
		assertTrue(AppConfig.isLoggedIn);
		assertEquals("Weibo Fan", text(main, R.id.account_nickname));
		assertEquals(3, PrefsHelper.loadAccount(device.app).registerType);
		assertEquals("", PrefsHelper.loadAccount(device.app).signature);
	}

	@Test
	public void register() {
		MainActivity main = main();
		menu(main, R.id.menu_login_logout);
		Activity login = shown(FragmentContainerActivity.class);
		// Register is reached from the login screen, and a finished registration returns to that
		// login screen, not to main.
		login.findViewById(R.id.login_register).performClick();
		Activity register = shown(RegisterActivity.class);
		type(register, R.id.register_account, "newbie");
		type(register, R.id.register_psd, "pw1");
		type(register, R.id.register_confirm_psd, "pw2");
		register.findViewById(R.id.register_btn).performClick();
		// Mismatched password and confirmation are refused before anything is sent.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		type(register, R.id.register_confirm_psd, "pw1");
		register.findViewById(R.id.register_btn).performClick();
		// Once both fields match, the server gains the user and the app is logged in, with the
		// account saved before the login screen is even left.
		assertTrue(device.runUntil(() -> device.current() == login, 8000));
		assertNotNull(device.server.user("newbie"));
		assertTrue(AppConfig.isLoggedIn);
		assertEquals("newbie", PrefsHelper.loadAccount(device.app).userName);
		// Going back from the login screen then reaches main, which shows the new name.
		back(login);
		assertTrue(device.runUntil(() -> device.current() == main, 5000));
		assertEquals("newbie", text(main, R.id.account_nickname));
	}

	@Test
	public void logout() throws Exception {
		// The test starts logged in as tester, so the menu entry asks to log out rather than
		// opening the login screen.
		loggedInAs("tester", "123456");
		MainActivity main = main();
		assertEquals("Tester", text(main, R.id.account_nickname));
		menu(main, R.id.menu_login_logout);
		assertEquals("确定要退出登录吗？", dialogText(R.id.dialog_double_content));
		// Confirming logs out locally: the flag is cleared, the nickname and menu label are reset,
		// and the saved register type is set to -1.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_btn).performClick();
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertFalse(AppConfig.isLoggedIn);
		assertEquals("未登录", text(main, R.id.account_nickname));
		assertEquals("登录/注册", text(main, R.id.menu_login_logout));
		assertEquals(-1, PrefsHelper.loadAccount(device.app).registerType);
	}

	/** A fast account must set a password first to log out; the password screen's logout variant ends logged out. */
	@Test
	public void fastAccountSetsAPasswordToLogOut() {
		MainActivity main = main();
		// main() leaves the fast-register dialog open; its button creates a guest account whose
		// user name becomes the shown nickname.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_fast_register).performClick();
		String guest = AppBase.getInstance().userInfo.userName;
		assertEquals(guest, text(main, R.id.account_nickname));
		menu(main, R.id.menu_login_logout);
		// For a fast account the logout entry asks a different question, and yes opens the
		// password screen in its set-password form, with the old-password field hidden.
		assertEquals(main.getString(R.string.fast_account_logout), dialogText(R.id.dialog_double_content));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_btn).performClick();
		Activity password = shown(ModifyPasswordActivity.class);
		assertEquals("设置密码", text(password, R.id.top_layout_title));
		assertEquals(View.GONE, password.findViewById(R.id.modify_old_psd).getVisibility());

		type(password, R.id.modify_new_psd, "pw9");
		// Setting pw9 ends logged out with register type -1, yet the saved signature is the hash
		// of the new password.
		password.findViewById(R.id.modify_btn).performClick();
		assertTrue(device.runUntil(() -> device.current() == main, 8000));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertFalse(AppConfig.isLoggedIn);
		UserProfile saved = PrefsHelper.loadAccount(device.app);
		assertEquals(-1, saved.registerType);
		assertEquals(CryptoUtil.md5Hex("pw9"), saved.signature);
		assertEquals("未登录", text(main, R.id.account_nickname));
	}

	@Test
	public void editProfile() throws Exception {
		loggedInAs("tester", "123456");
		MainActivity main = main();
		menu(main, R.id.menu_edit_profile);
		Activity detail = shown(FragmentContainerActivity.class);
		assertEquals("Tester", text(detail, R.id.detail_nickname));
		// Saving before any edit is refused with a toast.
		detail.findViewById(R.id.detail_save_changes).performClick();
		assertEquals("您还未做任何改动", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.detail_nickname).performClick();
		Dialog nickname = ShadowDialog.getLatestDialog();
		((EditText) nickname.findViewById(R.id.dialog_input_et)).setText("尼奥");
		nickname.findViewById(R.id.dialog_save_btn).performClick();
		detail.findViewById(R.id.detail_sexy).performClick();
		// Item 1 of the sex list is stored on the server as user_sex "0".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		detail.findViewById(R.id.detail_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 11 is December and the field shows 1999-12-31.
		picker.updateDate(1999, 11, 31);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives queued work 100 ms to run before the field text is read.
		device.run(100);
		assertEquals("1999-12-31", text(detail, R.id.detail_birthday));

		// Camera shot, then a gallery pick, each cropped, answered as the system's apps would.
		detail.findViewById(R.id.detail_img).performClick();
		// Item 0 is the camera: the app launches ACTION_IMAGE_CAPTURE with a content Uri as the
		// output target; device.external holds the launched outside intents, newest last.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		device.run(100);
		Intent shot = device.external.get(device.external.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		assertEquals("content", ((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		// Writes the photo the camera would have saved to DCIM/tempPhoto.jpg, then answers OK; the
		// crop request that follows must point at a file holding those same bytes.
		Files.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "tempPhoto.jpg")
				.toPath(), "jpeg".getBytes());
		shadowOf(detail).receiveResult(shot, Activity.RESULT_OK, null);
		device.run(100);
		Intent cropShot = device.external.get(device.external.size() - 1);
		assertEquals("com.android.camera.action.CROP", cropShot.getAction());
		assertEquals("jpeg", new String(Files.readAllBytes(new File(cropShot.getData().getPath()).toPath())));

		detail.findViewById(R.id.detail_img).performClick();
		// Item 1 is the gallery: ACTION_PICK, answered with a file Uri under AppConfig.rootDir,
		// again leads to a crop request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		device.run(100);
		Intent pick = device.external.get(device.external.size() - 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(AppConfig.rootDir, "picked.jpg"))));
		device.run(100);
		Intent crop = device.external.get(device.external.size() - 1);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The crop answer carries the picture as a 200x200 bitmap in the data extra.
		shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		detail.findViewById(R.id.detail_save_changes).performClick();
		// Saving returns to main within 10 seconds; the server keeps all four edits and the upload
		// path it assigned, which the app copies into its in-memory user.
		assertTrue(device.runUntil(() -> device.current() == main, 10000));
		assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
		JSONObject user = device.server.user("tester");
		assertEquals("尼奥", user.getString("user_nickname"));
		assertEquals("0", user.getString("user_sex"));
		assertEquals("1999-12-31", user.getString("user_birthday"));
		assertTrue(user.getString("user_img").contains("/files/upload/"));
		assertEquals(user.getString("user_img"), AppBase.getInstance().userInfo.userImage);
		assertEquals("尼奥", text(main, R.id.account_nickname));
	}

	@Test
	public void changePassword() throws Exception {
		loggedInAs("tester", "123456");
		MainActivity main = main();
		menu(main, R.id.menu_setting);
		Activity settings = shown(FragmentContainerActivity.class);
		settings.findViewById(R.id.sc_modify_psd).performClick();
		Activity password = shown(ModifyPasswordActivity.class);
		type(password, R.id.modify_old_psd, "123456");
		type(password, R.id.modify_new_psd, "123456");
		// The same old and new password is refused locally.
		password.findViewById(R.id.modify_btn).performClick();
		assertEquals("两次输入一致.", ShadowToast.getTextOfLatestToast());

		type(password, R.id.modify_old_psd, "111111");
		type(password, R.id.modify_new_psd, "abcdef");
		password.findViewById(R.id.modify_btn).performClick();
		// A wrong old password is refused with the server's error toast.
		assertTrue(toastIs("原密码错误"));

		// Only the old field is retyped, because the new field still holds abcdef.
		type(password, R.id.modify_old_psd, "123456");
		password.findViewById(R.id.modify_btn).performClick();
		// Success returns to settings and stores the hash of the new password, and unlike the
		// fast-account case the user stays logged in.
		assertTrue(device.runUntil(() -> device.current() == settings, 8000));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(CryptoUtil.md5Hex("abcdef"), PrefsHelper.loadAccount(device.app).signature);
		assertTrue(AppConfig.isLoggedIn);
	}

	@Test
	public void settings() throws Exception {
		loggedInAs("viewer", "654321");
		MainActivity main = main();
		menu(main, R.id.menu_setting);
		Activity settings = shown(FragmentContainerActivity.class);
		View notify = settings.findViewById(R.id.sc_notify_switcher);
		// One click on the switch leaves the isNotifyEnable preference false.
		notify.performClick();
		assertFalse(PrefsHelper.getFlag(device.app, "isNotifyEnable"));

		settings.findViewById(R.id.sc_about_btn).performClick();
		Activity about = shown(AboutActivity.class);
		// The about screen shows the version as Version:1.0.
		assertEquals("Version:1.0", text(about, R.id.versionid));
		back(about);
		assertTrue(device.runUntil(() -> device.current() == settings, 5000));

		// Unchanged font settings: back closes at once, without saving.
		back(settings);
		assertTrue(device.runUntil(() -> device.current() == main, 5000));
		assertNull(ShadowDialog.getLatestDialog());
		// The config is compared as exact JSON text, so the server's values and key order,
		// fontsize then fontcolor, must both stay as they are.
		assertEquals("{\"fontsize\":1,\"fontcolor\":2}", device.server.user("viewer").getString("config"));
	}

	@Test
	public void feedback() throws Exception {
		loggedInAs("tester", "123456");
		MainActivity main = main();
		menu(main, R.id.menu_feedback);
		Activity feedback = shown(FragmentContainerActivity.class);
		// With an empty text box the button does nothing: after 500 ms there is neither dialog nor
		// toast.
		feedback.findViewById(R.id.upload_feedback_btn).performClick();
		device.run(500);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());

		type(feedback, R.id.feedback_input, "More rooms, please");
		feedback.findViewById(R.id.upload_feedback_btn).performClick();
		// Waits for a dialog whose layout has dialog_content, the one that carries the reply text.
		assertTrue(device.runUntil(() -> dialogShown()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null, 8000));
		assertEquals("感谢您的反馈！奖励3个金币", dialogText(R.id.dialog_content));
		// 103 is the 3-coin reward on top of the 100 tester held; the reward text is also appended
		// to AppConfig.messageList.
		assertEquals(103, AppBase.getInstance().userInfo.money);
		TimedText entry = (TimedText) AppConfig.messageList.get(AppConfig.messageList.size() - 1);
		assertEquals("感谢您的反馈！奖励3个金币", entry.text);
	}

	@Test
	public void messageCenter() throws Exception {
		loggedInAs("tester", "123456");
		TimedText message = new TimedText("感谢您的分享！奖励5个金币");
		// The message and the new-message flag are set before main opens, so the menu's tip view
		// starts visible.
		AppConfig.messageList.add(message);
		AppBase.getInstance().hasNewMessage = true;
		MainActivity main = main();
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_msg_tip).getVisibility());
		menu(main, R.id.menu_msg_center);
		Activity center = shown(FragmentContainerActivity.class);
		device.run(300);
		String texts = Device.visibleTexts(center);
		// Each entry shows its text and its time on two lines.
		assertTrue(texts, texts.contains(message.text + "\n" + message.time));
		// Leaving the message center hides the tip.
		back(center);
		assertTrue(device.runUntil(() -> device.current() == main, 5000));
		assertEquals(View.GONE, main.findViewById(R.id.menu_msg_tip).getVisibility());
	}

	@Test
	public void shareTheApp() {
		MainActivity main = main();
		// main() opens the fast-register dialog; it is kept so the later wait can tell a new
		// dialog from it.
		Dialog fastRegister = ShadowDialog.getLatestDialog();
		menu(main, R.id.menu_share);
		// While logged out, sharing ends with a plain success toast and no reward.
		assertTrue(toastIs("分享成功"));

		fastRegister.findViewById(R.id.dialog_fast_register).performClick();
		menu(main, R.id.menu_share);
		assertTrue(device.runUntil(() -> dialogShown() && ShadowDialog.getLatestDialog() != fastRegister, 8000));
		assertEquals("感谢您的分享！奖励5个金币", dialogText(R.id.dialog_content));
		// After fast register, sharing brings the reward dialog; 25 is the 5 coins on top of the
		// 20 a fresh guest holds.
		assertEquals(25, AppBase.getInstance().userInfo.money);
	}
}
