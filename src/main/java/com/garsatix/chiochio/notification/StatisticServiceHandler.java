/*
 * Handles the upload reply for StatisticService. It shows the server's info as a toast unless
 * status is "1", then stops the service. Parsing failures are printed and swallowed.
 */
package com.garsatix.chiochio.notification;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.chiochio.util.AppUtils;

import org.json.JSONObject;

class StatisticServiceHandler extends Handler {
	final StatisticService service;
	
	StatisticServiceHandler(StatisticService service) {
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			Bundle b = msg.getData();
			if (b != null) {
				String webContent = (String) b.get("webContent");
				if (webContent != null) {
					try {
						JSONObject json = new JSONObject(webContent);
						if (json != null) {
							String status = json.getString("status");
							String info = json.getString("info");
							if (status != null && status.equals("1")) {
								JSONObject data = json.getJSONObject("data");
							} else if (info != null) {
								AppUtils.showToast(service.getBaseContext(), info);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Runs for every message, whatever its code or content, so any reply ends the service.
		// stopSelf() without a start id also ends it when other uploads were started.
		service.stopSelf();
	}
}
