/*
 * Receives messages for the RequestThread started in VideoGridFragment.loadAnchorVideos, passes
 * the response text to parseAnchorVideos and then ends the grid's refresh state.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class AnchorVideosHandler extends Handler {
    final VideoGridFragment owner;

    AnchorVideosHandler(VideoGridFragment parent) {
        super();
         owner = parent;
    }
    
    @Override
    public void handleMessage(Message msg) {

    	super.handleMessage(msg);
    	// Only code 0 is read; a missing "webContent" yields null, which parseAnchorVideos reports
    	// with a network toast.
    	switch (msg.what) {
    	case 0:
    		Bundle bundle = msg.getData();
    		if (bundle != null) {
    			String jString = (String) bundle.get("webContent");
    			owner.parseAnchorVideos(jString);
    			owner.refreshGrid.onRefreshComplete();
    		}
    
    		break;
    
    	default:
    		break;
    	}
    }
}
