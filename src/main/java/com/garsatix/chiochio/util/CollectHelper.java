/*
 * Adds a room to a user's collection or removes it, by posting room_id and user_id to the coll or
 * cancelColl endpoint. Each request type has its own handler, so replies are told apart by which
 * handler receives them. Cancel replies go to CollectHandler, and results reach the shared
 * callback.
 */
package com.garsatix.chiochio.util;

import android.content.Context;
import android.os.Handler;

import com.garsatix.chiochio.net.RequestThread;

public class CollectHelper {
    Context context;
    CollectCallback callback;

    private Handler collectHandler = new CollectAddHandler(this);
    private Handler cancelHandler = new CollectHandler(this);

    public CollectHelper(Context ctx) {
        context = ctx;
    }

    public void setCallback(CollectCallback cb) {
        callback = cb;
    }

    public void collect(String userId, String roomId) {
        RequestThread requestThread = new RequestThread(context, collectHandler, false);
        // Keys and values are parallel arrays. The values list roomId before userId to match the
        // key order, even though the method takes userId first.
        String[] keys = new String[] {
                "room_id",
                "user_id",
        };
        String[] values = new String[] {
                roomId,
                userId,
        };
        requestThread.setUrl(AppConfig.apiBaseUrl + "coll");
        requestThread.setKeys(keys);
        requestThread.setValues(values);
        requestThread.start();
    }

    public void cancelCollect(String userId, String roomId) {
        RequestThread requestThread = new RequestThread(context, cancelHandler, false);
        String[] keys = new String[] {
                "room_id",
                "user_id",
        };
        String[] values = new String[] {
                roomId,
                userId,
        };
        requestThread.setUrl(AppConfig.apiBaseUrl + "cancelColl");
        requestThread.setKeys(keys);
        requestThread.setValues(values);
        requestThread.start();
    }

    public interface CollectCallback {
        public void onCollectResult(boolean collected, int focusNum);
    }
}
