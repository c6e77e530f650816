/*
 * Receives messages for the RequestThread started by VideoGridFragment.loadGameVideos, feeds the
 * response text to parseGameVideos, then ends the grid's refresh state and hides the progress bar
 * if it is still shown.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class GameVideosHandler extends Handler {
    final VideoGridFragment owner;

    GameVideosHandler(VideoGridFragment parent) {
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
    			owner.parseGameVideos(jString);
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
