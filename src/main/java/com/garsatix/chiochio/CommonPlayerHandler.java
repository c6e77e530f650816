/*
 * Runs player commands by message code on the thread whose Looper the handler was built on: 2
 * closes the player activity, 0 hides its controls, and other codes are ignored.
 */
package com.garsatix.chiochio;

import android.os.Handler;
import android.os.Message;

class CommonPlayerHandler extends Handler {
    final CommonPlayerActivity activity;

    CommonPlayerHandler(CommonPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        switch(message.what){
        case 2:
            activity.finish();
            break;
		case 0:
			activity.hideControls();
        }
    }
}
