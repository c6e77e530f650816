/*
 * Receives the room request reply. A what-0 message carries the body under webContent, which is
 * parsed before the pull-to-refresh spinner and the progress bar are stopped; a null body still
 * reaches parseLiveRooms.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class LiveRoomsHandler extends Handler {

	
	final LiveListFragment owner;
	
	LiveRoomsHandler(LiveListFragment owner) {
		this.owner=owner;
	}

	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 0: {
			Bundle b = msg.getData();
			
			if (b != null) {
				String webContent =(String) b.get("webContent");
					
				owner.parseLiveRooms(webContent);
				owner. listView.onRefreshComplete();
				if (owner.progressBar.getVisibility() == View.VISIBLE) {
					owner.progressBar.setVisibility(View.GONE);
				}
			}
			
			break;
		}
		}
	}
}
