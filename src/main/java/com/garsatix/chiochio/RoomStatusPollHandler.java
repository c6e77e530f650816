/*
 * Drives the play press on the room screen with three message codes. Code 0 is the server reply,
 * code 100 is the 10 s timeout and code 1000 is the delayed loading dialog, and the last two are
 * queued by startToPlay. Whichever of 0 or 100 runs first removes the other, so a press ends once,
 * either with a parse or with an offline message.
 */
package com.garsatix.chiochio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.chiochio.util.DialogHelper;

class RoomStatusPollHandler extends Handler {
    final RoomDetailActivity 	activity;
    
    RoomStatusPollHandler(RoomDetailActivity activity) {
        super();
        this.activity = activity;
    }
    
    public void handleMessage(Message msg) {
        if(msg.what == 0) {
            Bundle bundle = msg.getData();
            if(bundle != null) {
                String webContent = (String)bundle.get("webContent");
                if(webContent != null) {
                    activity.parseRoomStatus(webContent, true);
                }
            }

            // The button is re-enabled after parsing even when playback just started. Both pending
            // timers are then dropped so neither fires later.
            activity.playButton.setEnabled(true);
            this.removeMessages(100);
            this.removeMessages(1000);
            if(activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        } else if(msg.what == 100) {
            // Dropping a queued reply means a reply handled after the timeout cannot launch the
            // player.
            this.removeMessages(0);
            activity.playButton.setEnabled(true);
            if(activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
            DialogHelper.getInstance().showMessage(activity, activity.getString(R.string.network_offline));
        } else if(msg.what == 1000 && !activity.isStartingPlay && !activity.loadingDialog.isShowing()) {
            activity.loadingDialog.show();
        }
    }
}
