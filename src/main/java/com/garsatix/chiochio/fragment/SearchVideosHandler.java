/*
 * Receives messages for the RequestThread started by VideoGridFragment.searchVideos, feeds the
 * response text to parseSearchVideos, then ends the grid's refresh state and hides the progress
 * bar if it is still shown.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class SearchVideosHandler extends Handler {
    final VideoGridFragment owner;

    SearchVideosHandler(VideoGridFragment parent) {
        super();
         owner = parent;
    }
    
    @Override
    public void handleMessage(Message msg) {

    	super.handleMessage(msg);
    	// Only code 0 is handled; other codes are ignored.
    	switch (msg.what) {
    	case 0:
    		Bundle bundle = msg.getData();
    		if (bundle != null) {
    			String jString = (String) bundle.get("webContent");
    			owner.parseSearchVideos(jString);
    			owner.refreshGrid.onRefreshComplete();
    			if (owner.progressBar.isShown()) {
    				owner.progressBar.setVisibility(View.GONE);
    			}
    		}
    
    		break;
    
    	default:
    		break;
    	}
    }
}
