package com.garsatix.chiochio;

import android.view.KeyEvent;
import android.view.View;

class CommonPlayerKeyListener implements View.OnKeyListener{
    final CommonPlayerActivity activity;

    CommonPlayerKeyListener(CommonPlayerActivity activity)
    {
        this.activity = activity;
    }

    public boolean onKey(View view, int keyCode, KeyEvent keyevent)
    {
        // Sends on Enter key-down only. Returning false leaves the key to the view's own handling.
        if(keyCode == KeyEvent.KEYCODE_ENTER && keyevent.getAction() == KeyEvent.ACTION_DOWN){
        	activity.sendDanmakuAction(null);
        }
        return false;
    }
}
