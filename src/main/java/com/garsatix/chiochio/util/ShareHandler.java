/*
 * Handler that passes the "webContent" string of what-0 messages to
 * ShareManager.handleShareResponse. Unlike RoomStatusHandler, a null body is passed on and checked
 * there.
 */
package com.garsatix.chiochio.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ShareHandler extends Handler {
	
	final ShareManager owner;

	ShareHandler(ShareManager manager) {
		this.owner=manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Bundle data = msg.getData();
			if (data != null) {
				String webContent = (String) data.get("webContent");
				owner.handleShareResponse(webContent);
			}
			break;
		}

	}
}
