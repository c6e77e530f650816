/*
 * Collects account, password and confirmation, validates them and posts a registration to the
 * "register" endpoint through a RequestThread. validateInput must run first because it copies the
 * trimmed text into the fields that submitRegister sends. handleRegisterResponse fills the shared
 * user profile on success, saves the account, marks the app logged in and closes the screen with
 * RESULT_OK.
 */
package com.garsatix.chiochio.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.model.UserProfile;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.DialogHelper;
import com.garsatix.chiochio.util.LiveLog;
import com.garsatix.chiochio.util.PrefsHelper;

import org.json.JSONObject;

public class RegisterFragment extends Fragment {

	private EditText accountInput;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private Button registerButton;

	/**
	 * Filled by validateInput; null until it has run once.
	 */
	private String account;
	String password;
	private String confirmPassword;

	Dialog progressDialog;

	private Handler handler = new RegisterHandler(this);

	@Override
	public void onCreate(Bundle saveInstances) {
		super.onCreate(saveInstances);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register_fragment, null);

		accountInput = (EditText) view.findViewById(R.id.register_account);
		passwordInput = (EditText) view.findViewById(R.id.register_psd);
		confirmPasswordInput = (EditText) view
				.findViewById(R.id.register_confirm_psd);

		registerButton = (Button) view.findViewById(R.id.register_btn);
		registerButton.setOnClickListener(new RegisterClickListener(this));

		// Created once with the view and reused by every submitRegister call.
		progressDialog = DialogHelper.getInstance().showLoading(
				getActivity(), R.string.registing_text);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The account is sent both as user name and as nickname, and register_type is always "0". Keys
	 * and values are matched by index, so the two arrays must stay in the same order.
	 */
	final void submitRegister() {
		progressDialog.show();
		String[] keys = { "user_name", "user_pass", "user_nickname",
				"register_type" };
		String[] values = { account, password, account, String.valueOf(0) };
		String url = AppConfig.apiBaseUrl + "register";
		RequestThread thread = new RequestThread(getActivity(), handler, false);
		thread.setUrl(url);
		thread.setKeys(keys);
		thread.setValues(values);
		thread.start();
	}

	/**
	 * A null response is ignored silently; any parse or lookup failure is caught and only logged.
	 */
	void handleRegisterResponse(String response) {
		if (response != null) {
			LiveLog.error("addmoney1", response);
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject != null) {
					String status = jsonObject.getString("status");
					String info = jsonObject.getString("info");
					// Only status "1" counts as success; other statuses show the server's info
					// text.
					if (status != null && status.equals("1")) {
						JSONObject data = jsonObject.getJSONObject("data");
						UserProfile userInfo = AppBase.getInstance().userInfo;
						// Set before parse, so a signature field in data would overwrite it.
						userInfo.signature = password;
						userInfo.parse(data);
						PrefsHelper.saveAccount(getActivity(), userInfo);
						AppConfig.isLoggedIn = true;
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().onBackPressed();
					} else {
						if (info != null) {
							AppUtils.showToast(getActivity(), info);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks run in order: empty account, empty password, then mismatch, and only the first
	 * failure is reported. For example account "a", password "x", confirm "y" gives the mismatch
	 * toast and returns false.
	 */
	final boolean validateInput() {
		boolean valid = false;
		account = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		confirmPassword = confirmPasswordInput.getText().toString().trim();
		if (account.equals("")) {
			Animation shakeAnim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.shake_anim);
			accountInput.startAnimation(shakeAnim);
			AppUtils.showToast(getActivity(), getString(R.string.username_null));
		} else if (password.equals("")) {
			Animation shakeAnim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.shake_anim);
			passwordInput.startAnimation(shakeAnim);
			AppUtils.showToast(getActivity(), getString(R.string.psd_null));
		} else if (!password.equals(confirmPassword)) {
			AppUtils.showToast(getActivity(), getString(R.string.password_not_match));
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
