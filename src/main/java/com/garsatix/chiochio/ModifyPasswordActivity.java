/*
 * Lets the user change a password, or set a first one when the profile has none. A click listener
 * on the submit button is given this activity. validateInput and submitPassword both read the
 * oldPassword and newPassword fields, so those must be set first. submitPassword sends both as MD5
 * hex to the "changePassword" endpoint on a RequestThread created with PasswordResultHandler.
 * handlePasswordResponse replaces the stored signature after a success. When the screen was opened
 * with the "logout" extra, it also saves the account as logged out before closing.
 */
package com.garsatix.chiochio;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsatix.chiochio.model.UserProfile;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.CryptoUtil;
import com.garsatix.chiochio.util.DialogHelper;
import com.garsatix.chiochio.util.PrefsHelper;

import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {
	EditText oldPasswordInput;
	EditText newPasswordInput;
	String oldPassword;
	String newPassword;
	/**
	 * Recomputed in onResume from the shared profile, not fixed at creation.
	 */
	private boolean isFastAccount;
	Dialog loadingDialog;
	private boolean isLogout;
	private Handler handler;

	public ModifyPasswordActivity() {
		handler = new PasswordResultHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once from the launching intent and used only after a successful change.
		isLogout = getIntent().getBooleanExtra("logout", false);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.modify_activity_layout);
		((TextView) findViewById(R.id.top_layout_title))
				.setText(R.string.modify_password);
		oldPasswordInput = (EditText) findViewById(R.id.modify_old_psd);
		newPasswordInput = (EditText) findViewById(R.id.modify_new_psd);
		((Button) findViewById(R.id.modify_btn))
				.setOnClickListener(new PasswordSubmitListener(this));
		loadingDialog = DialogHelper.getInstance().showLoading(this,
				R.string.modify_profile);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// registerType 1 is the type sent by quick registration in MainActivity.
		isFastAccount = AppBase.getInstance().userInfo.registerType == 1;
		// The old-password field is hidden only for a fast account that has no password yet.
		if (!isFastAccount || AppBase.getInstance().userInfo.hasSetPassword) {
			oldPasswordInput.setVisibility(View.VISIBLE);
		} else {
			oldPasswordInput.setVisibility(View.GONE);
		}

		if (!AppBase.getInstance().userInfo.hasSetPassword) {
			((TextView) findViewById(R.id.top_layout_title))
					.setText(R.string.set_password);
			((Button) findViewById(R.id.modify_btn))
					.setText(R.string.set_password);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * oldPassword and newPassword must be assigned before this call. For a registerType 1
	 * account with no password yet, only newPassword needs to be non-empty.
	 */
	final boolean validateInput() {
		// Examples: on a normal account, old "abc" with new "abc" shows a toast and fails, and an
		// empty old password fails with no toast. A fast account with no password passes with any
		// non-empty new value.
		if (isFastAccount && !AppBase.getInstance().userInfo.hasSetPassword) {
			// has no old password
			if (newPassword.length() <= 0) {
				return false;
			}
		} else {
			// check password
			if (oldPassword.length() > 0 && newPassword.length() > 0) {
				if (oldPassword.equals(newPassword)) {
					AppUtils.showToast(this, "两次输入一致.");
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	final void submitPassword() {

		String[] keys = new String[] { "user_id", "old_pass", "new_pass" };
		String[] values = new String[] {
				AppBase.getInstance().userInfo.userId,
				CryptoUtil.md5Hex(oldPassword),
				CryptoUtil.md5Hex(newPassword) };

		RequestThread requestThread = new RequestThread(this, handler, false);
		requestThread.setUrl(AppConfig.apiBaseUrl + "changePassword");
		requestThread.setKeys(keys);
		requestThread.setValues(values);
		requestThread.start();
	}

	final void handlePasswordResponse(String responseJson) {
		if (responseJson != null) {
			try {
				JSONObject json = new JSONObject(responseJson);
				if (json != null) {
					String status = json.getString("status");
					String info = json.getString("info");
					if (status != null && status.equals("1")) {
						// autoLogin sends the saved signature as user_pass, so it is updated and
						// saved here to keep the next automatic login working.
						AppBase.getInstance().userInfo.signature = CryptoUtil.md5Hex(newPassword);
						AppBase.getInstance().userInfo.hasSetPassword = true;
						PrefsHelper.saveAccount(this, AppBase.getInstance().userInfo);
						
						// registerType -1 makes GuideActivity.autoLogin skip the login at the next
						// start.
						if(isLogout){
							UserProfile temp = AppBase.getInstance().userInfo;
							temp.registerType = -1;
							PrefsHelper.saveAccount(this, temp);
							AppConfig.isLoggedIn = false;
						}
						
						// The screen closes first. The info toast below shows after either a
						// success or a failure whenever the reply carries "info".
						onBackPressed();
					}
					if (info != null) {
						AppUtils.showToast(this, info);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void backAction(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back from the button and from the key gets the same fade and slide-out.
		overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}
}
