/*
 * Delivers the font-config save result on the handler's thread: a what-0 message with a
 * "webContent" string goes to ConfigPopup.handleSaveResponse, and a missing string shows a
 * network-failure toast.
 */
package com.garsatix.chiochio.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.chiochio.util.AppUtils;

class ConfigHandler extends Handler {
	final ConfigPopup popup;

	ConfigHandler(ConfigPopup configPopup) {
		popup = configPopup;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Bundle b = msg.getData();
			// A message with no data Bundle is dropped without any feedback.
			if (b != null) {
				String content = (String) b.get("webContent");
				if (content != null) {
					popup.handleSaveResponse(content);
				} else {
					AppUtils.showToast(popup.activity, "设置保存服务器失败!,请检查网络连接");
				}
			}
		}
	}
}
