/*
 * Handler that forwards the webContent string of a what-0 message to
 * DemandListAdapter.parseResponse and ignores other what values; a missing key forwards null.
 */
package com.garsatix.chiochio.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class DemandHandler extends Handler {
	final DemandListAdapter owner;
	DemandHandler(DemandListAdapter adapter)
	{
		super();
		owner = adapter;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			Bundle bun = msg.getData();
			if (bun != null) {
				owner.parseResponse((String) bun.get("webContent"));
			}
			break;
		}
	}
}
