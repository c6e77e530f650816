/*
 * Handler, bound to the looper of the thread that builds it, that passes the webContent string of
 * a what-0 message to MainActivity.handleUserResponse.
 */
package com.garsatix.chiochio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Hands the register reply of MainActivity.autoRegister to handleUserResponse.
 */
class WebContentHandler extends Handler {
    final MainActivity activity;

    WebContentHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any other what value are dropped, and a bundle lacking the webContent key
        // passes null on.
        if (msg.what == 0) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                activity.handleUserResponse((String) bundle.get("webContent"));
            }
        }
    }
}
