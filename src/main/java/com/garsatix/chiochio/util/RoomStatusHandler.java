/*
 * Handler that receives the network result for RoomStatusLoader. Messages with what 0 carry the
 * response body under "webContent" in their bundle; a non-null body goes to the loader's
 * handleResponse. Other codes, a missing bundle and a missing body are ignored. Built with no
 * explicit Looper, it runs on the thread that created the loader.
 */
package com.garsatix.chiochio.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class RoomStatusHandler extends Handler {
    final RoomStatusLoader owner;

    RoomStatusHandler(RoomStatusLoader loader) {
        this.owner = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Bundle data = msg.getData();
                if (data != null) {
                    String webContent = (String) data.get("webContent");
                    if (webContent != null) {
                        owner.handleResponse(webContent);
                    }
                }
                break;
        }

    }
}
