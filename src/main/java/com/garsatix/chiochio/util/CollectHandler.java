/*
 * Handles a collect reply for CollectHelper, which uses it for cancel requests. Status is read as
 * an int. When it is 1 and a callback is set, the focus_num field of data is parsed and passed to
 * onCollectResult together with the added flag. The info text is shown as a toast whatever the
 * status.
 */
package com.garsatix.chiochio.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class CollectHandler extends Handler {
    final CollectHelper owner;
    boolean added;

    CollectHandler(CollectHelper ch) {
        owner = ch;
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
                            int status = obj.getInt("status");
                            String info = obj.getString("info");
                            if (status == 1) {
                                if (owner.callback != null) {
                                    JSONObject dataObj = obj.getJSONObject("data");
                                    try {
                                        // Example: focus_num "42" calls onCollectResult(added,
                                        // 42). A non-numeric or missing count is logged and the
                                        // callback is skipped, though the toast below still shows.
                                        owner.callback.onCollectResult(added, Integer.valueOf(dataObj.getString("focus_num")));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (info != null) {
                                AppUtils.showToast(owner.context, info);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Missing status or info, or text that does not parse, is logged and ends
                    // handling without a toast.
                    e.printStackTrace();
                }
            }
        }
    }
}
