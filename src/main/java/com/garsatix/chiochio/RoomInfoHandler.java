/*
 * Takes the room-status reply for refreshes that are not caused by a play press. It passes the
 * text to parseRoomStatus with autoPlay false and does not touch the play button or the loading
 * dialog.
 */
package com.garsatix.chiochio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class RoomInfoHandler extends Handler {
    final RoomDetailActivity activity;
    
    RoomInfoHandler(RoomDetailActivity activity) {
        super();
        this.activity = activity;
    }
    
    public void handleMessage(Message msg) {
        // Message code 0 carries the reply, and other codes are ignored.
        if(msg.what == 0) {
            Bundle bundle = msg.getData();
            if(bundle != null) {
                String webContent = (String)bundle.get("webContent");
                if(webContent != null) {
                    activity.parseRoomStatus(webContent, false);
                }
            }
        }
    }
}
