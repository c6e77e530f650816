/*
 * Receives messages for the RequestThread started by GameCategoryFragment.requestCategories,
 * passes the response text to parseCategories and then ends the list's pull-to-refresh state.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class CategoryHandler extends Handler {
    final GameCategoryFragment owner;

    CategoryHandler(GameCategoryFragment parent) {
        super();
         owner = parent;
    }
    
    @Override
    public void handleMessage(Message msg) {

    	super.handleMessage(msg);
    	// Only code 0 is read; a missing "webContent" yields null, which parseCategories shows as
    	// a network-failure toast.
    	switch (msg.what) {
    	case 0:
    		Bundle bundle = msg.getData();
    		if (bundle != null) {
    			String jString = (String) bundle.get("webContent");
    			owner.parseCategories(jString);
    			owner.listView.onRefreshComplete();
    		}
    
    		break;
    
    	default:
    		break;
    	}
    }
}
