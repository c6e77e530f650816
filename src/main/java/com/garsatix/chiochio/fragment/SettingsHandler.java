/*
 * Handler for the settings save reply. A what-0 message with data passes its "webContent" to
 * handleSaveResponse, or shows a network-failure toast if it is null. In both cases
 * DismissAndExitTask runs 300 ms later, closing the dialog and the activity whether or not the
 * save worked.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.chiochio.util.AppUtils;

class SettingsHandler extends Handler {
	final SettingsFragment fragment;

	SettingsHandler(SettingsFragment settings) {
		fragment = settings;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0)
			return;
		Bundle bundle = msg.getData();
		if (bundle == null)
			return;

		String webContent = (String) bundle.get("webContent");
		if (webContent != null) {
			this.fragment.handleSaveResponse(webContent);
		} else {

			AppUtils.showToast(this.fragment.getActivity(), "设置保存服务器失败!,请检查网络连接");
		}

		postDelayed(new DismissAndExitTask(this), 300);
	}
}
