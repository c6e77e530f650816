/*
 * Runs the service's poll loop. Message 1 triggers a fetch, and a reply (message 0) is parsed and
 * followed by the next poll a minute later.
 */
package com.garsatix.chiochio.notification;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class NotificationServiceHandler extends Handler {
	final NotificationService service;
	
	NotificationServiceHandler(NotificationService service) {
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 0: collection response arrived, 1: time to poll again
		if (msg.what == 0 && !service.destroyed) {
			Bundle b = msg.getData();
			// A reply bundle without webContent still schedules the next poll, so an empty
			// response does not stop the loop.
			if (b != null) {
				String webContent = (String) b.get("webContent");
				if (webContent != null) {
					service.handleLiveRooms(webContent);
				}
				sendEmptyMessageDelayed(1, 60 * 1000);
			}
		} else if (msg.what == 1) {
			service.fetchCollection();
		}
	}
}
