/*
 * Handler that hands the webContent string of a what-0 message to
 * LiveListFragment.parseAnchorSchedule and ignores every other message.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class AnchorScheduleHandler extends Handler {

	
	final LiveListFragment owner;
	
	AnchorScheduleHandler(LiveListFragment owner) {
		this.owner=owner;
	}

	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 0: {
			Bundle b = msg.getData();
			
			if (b != null) {
				// A bundle without this key yields null here, and that null is passed on as is.
				String webContent =(String) b.get("webContent");
					
				owner.parseAnchorSchedule(webContent);
			}
			
			break;
		}
		}
	}
}
