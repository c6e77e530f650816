/*
 * Handles the coin-sending reply for CoinSender on the thread that created it. With status "1" and
 * a logged-in user, it sets the user's money from the reply's selfmoney, posts a chat message
 * naming the user through the owner's CommonPlayerActivity, and calls the callback with true. Any
 * other status shows the info text. A null reply, a parse error or a logged-out user produce
 * nothing.
 */
package com.garsatix.chiochio.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.model.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

class CoinHandler extends Handler {
    final CoinSender owner;

    CoinHandler(CoinSender cs) {
        owner = cs;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) { // web data
            Bundle data = msg.getData();
            if (data != null) {
                String json = (String) data.get("webContent");
                try {
                    if (json != null) {
                        JSONObject obj = new JSONObject(json);
                        if (obj != null) {
                            String status = obj.getString("status");
                            String info = obj.getString("info");
                            // The callback is reached on this branch alone, so a failed send is
                            // reported only through the info toast.
                            if (status != null && status.equals("1")) {
                                JSONObject dataObj = obj.getJSONObject("data");
                                // update app money
                                if (AppConfig.isLoggedIn) {
                                    try {
                                        // Example: selfmoney "120" sets money to 120. A
                                        // non-numeric or missing value is logged and money keeps
                                        // its old value, but the chat message and callback still
                                        // follow.
                                        AppBase.getInstance().userInfo.money = Integer.valueOf(dataObj.getString("selfmoney"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // announce the sent coin in chat
                                    UserProfile user = AppBase.getInstance().userInfo;
                                    if (user.registerType == 3 || user.registerType == 2) {
                                        owner.activity.sendChatMessage(user.nickname + "送给主播一枚金币");
                                    } else {
                                        owner.activity.sendChatMessage(user.nickname + "送给主播一枚金币");
                                    }
                                    if (owner.callback != null) {
                                        owner.callback.onResult(true);
                                    }
                                }
                            } else {
                                if (info != null) {
                                    AppUtils.showToast(owner.activity, info);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A top-level parse error, such as a missing status or info key, is logged and
                    // nothing else happens.
                    e.printStackTrace();
                }
            }
        }
    }
}
