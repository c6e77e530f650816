/*
 * Settings screen offering an update check, an about page, a password change and a notification
 * switch, and saving font size and color to the server. onCreate copies the session's font values.
 * saveSettings returns at once if they still match; otherwise it posts them to changeConfig.
 * SettingsHandler then calls handleSaveResponse, which writes them into the session on success,
 * before DismissAndExitTask closes the activity. savingDialog is created in onCreateView, so the
 * view must exist before saveSettings or a reply runs.
 */
package com.garsatix.chiochio.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garsatix.chiochio.AboutActivity;
import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.ModifyPasswordActivity;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.update.UpdateChecker;
import com.garsatix.chiochio.model.UserProfile;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.DialogHelper;
import com.garsatix.chiochio.util.PrefsHelper;

import org.json.JSONObject;

public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private int fontColor;
	private int fontSize;
	Dialog savingDialog;
	private UserProfile userSession;
	/**
	 * Receives the save request's reply, passes it to handleSaveResponse and schedules the delayed
	 * exit.
	 */
	private Handler messageHandler = new SettingsHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userSession refers to the shared AppBase object, so writes in handleSaveResponse change
		// the app-wide font style.
		userSession = AppBase.getInstance().userInfo;
		// Working copies of the font settings. saveSettings compares them with the session to
		// decide whether a request is needed.
		fontSize = userSession.fontStyle.size;
		fontColor = userSession.fontStyle.color;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.setting_center, null);
		((Button) v.findViewById(R.id.sc_update_btn)).setOnClickListener(this);
		((Button) v.findViewById(R.id.sc_about_btn)).setOnClickListener(this);
		((Button) v.findViewById(R.id.sc_modify_psd)).setOnClickListener(this);
		// The password button is hidden when not logged in. The notification box below gets its
		// listener before its saved state is applied, so setChecked may fire NotifySwitchListener,
		// which writes back the value just read.
		v.findViewById(R.id.sc_modify_psd).setVisibility(AppConfig.isLoggedIn ? View.VISIBLE : View.GONE);
		((CheckBox) v.findViewById(R.id.sc_notify_switcher)).setOnCheckedChangeListener(new NotifySwitchListener(
				this));
		((CheckBox) v.findViewById(R.id.sc_notify_switcher)).setChecked(PrefsHelper.getFlag(getActivity(), "isNotifyEnable"));
		// The dialog is created once here. saveSettings shows it only if it is not already
		// showing.
		savingDialog = DialogHelper.getInstance().showLoading(getActivity(),R.string.save_configs);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void saveSettings() {
		// Nothing changed: close without contacting the server
		if (fontSize == userSession.fontStyle.size && fontColor == userSession.fontStyle.color) {
			getActivity().finish();
			getActivity().overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
			return;
		}

		if (!savingDialog.isShowing()) {
			savingDialog.show();
		}
		// Example: fontSize 16 and fontColor 255 give {"fontsize":16,"fontcolor":255}. The JSON is
		// built by hand from the two ints.
		String config = "{\"fontsize\":" + fontSize + ",\"fontcolor\":" + fontColor + "}";

		// The reply goes to messageHandler, which calls handleSaveResponse and then exits after a
		// delay.
		RequestThread saveInfoThread = new RequestThread(getActivity(), messageHandler, false);
		String[] keys = new String[] { "user_id", "config" };
		String[] values = new String[] { userSession.userId, config };
		saveInfoThread.setUrl(AppConfig.apiBaseUrl + "changeConfig");
		saveInfoThread.setKeys(keys);
		saveInfoThread.setValues(values);
		saveInfoThread.start();

	}

	/**
	 * Returns true only when the reply's status is "1", and only then copies the working font
	 * values into the session. Any parse error, including a missing status, is logged and returns
	 * false with no toast. A non-"1" status toasts a save failure and closes the dialog. Null
	 * content returns false and does nothing else.
	 */
	boolean handleSaveResponse(String webContent) {
		boolean isSaveOK = false;
		if (webContent != null) {
			try {
				JSONObject jobj = new JSONObject(webContent);
				if (jobj != null) {
					String rtnStat = jobj.getString("status");

					if (rtnStat != null && rtnStat.equals("1")) {
						userSession.fontStyle.color = fontColor;
						userSession.fontStyle.size = fontSize;
						isSaveOK = true;
					} else {
						AppUtils.showToast(getActivity(), "设置保存到服务器失败，请检查网络连接");
						if(savingDialog.isShowing()){
							savingDialog.dismiss();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSaveOK;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sc_update_btn:
			checkUpdate();
			break;
		case R.id.sc_about_btn:
			openAbout();
			break;
		case R.id.sc_modify_psd:
			UserProfile profile = AppBase.getInstance().userInfo;
			// registerType 2 and 3 are treated as third-party logins. They get a toast saying the
			// password cannot be changed, and no screen opens.
			if (3 == profile.registerType || 2 == profile.registerType) {
				AppUtils.showToast(getActivity(), "第三方账户登录不能修改密码");
				return;
			}
			Intent i = new Intent(getActivity(), ModifyPasswordActivity.class);
			i.putExtra("logout", false);
			getActivity().startActivity(i);
			getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	private void openAbout() {
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}

	private void checkUpdate() {
		new UpdateChecker(getActivity()).checkUpdate(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
