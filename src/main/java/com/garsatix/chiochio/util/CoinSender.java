/*
 * Sends one coin payment for a room through RequestThread; CoinHandler turns the reply into a
 * balance update, a chat message and a callback. The user id is read once, when the sender is
 * built.
 */
package com.garsatix.chiochio.util;

import android.os.Handler;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.CommonPlayerActivity;
import com.garsatix.chiochio.net.RequestThread;

public class CoinSender {
    CommonPlayerActivity activity;
    CoinCallback callback;
    private int userId;

    private Handler handler = new CoinHandler(this);

    public CoinSender(CommonPlayerActivity ctx) {
        activity = ctx;
        try {
            // A non-numeric id is logged and leaves userId at 0, which sendCoin then puts into the
            // URL.
            userId = Integer.valueOf(AppBase.getInstance().userInfo.userId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void setCallback(CoinCallback cb) {
        callback = cb;
    }

    public void sendCoin(int roomId, int money, String act) {
        RequestThread requestThread = new RequestThread(activity, handler, false);
        // Example: user 12, room 5, money 1 and act "a" give
        // Cost/user_id/12/room_id/5/money/1/act/a after apiBaseUrl.
        requestThread.setUrl(AppConfig.apiBaseUrl +
                String.format("Cost/user_id/%d/room_id/%d/money/%d/act/%s", userId, roomId, money, act));
        requestThread.start();
    }

    public interface CoinCallback {
        public void onResult(boolean success);
    }
}
