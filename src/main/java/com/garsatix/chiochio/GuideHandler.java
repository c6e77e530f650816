/*
 * Handles login replies for the guide screen by message code. Code 0 passes the "webContent" text
 * to the activity's parser and closes the loading dialog; code 1 retries the login unless the user
 * cancelled, or, with no network, closes the dialog and shows a message whose action is a
 * GuideExitClickListener.
 */
package com.garsatix.chiochio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.DialogHelper;
import com.garsatix.chiochio.util.LiveLog;

class GuideHandler extends Handler {
    final GuideActivity activity;

    GuideHandler(GuideActivity guideactivity)
    {
        super();
        activity = guideactivity;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        if (message.what == 0)
        {
            Bundle bundle = message.getData();
            if (bundle != null)
            {
                String webContent = (String)bundle.get("webContent");
                if (webContent != null)
                    activity.parseLoginResponse(webContent);
                // Any exception from dismiss is printed and dropped, so handling of later messages
                // goes on.
                if (activity.loadingDialog.isShowing())
					try {
						activity.loadingDialog.dismiss();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
            }
        } else
        if (!activity.loginCancelled && message.what == 1)
        {
            LiveLog.error("relogin", "relogin");
            if (AppUtils.isNetworkAvailable())
            {
                // Updates the dialog's text before autoLogin starts the next attempt; a layout
                // without that view skips the update.
                TextView textview = (TextView)activity.loadingDialog.findViewById(R.id.loading_content);
                if (textview != null)
                    textview.setText("\u5C1D\u8BD5\u91CD\u8FDE\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8FDE\u63A5\uFF01");
                activity.autoLogin();
            } else
            {
                activity.loadingDialog.dismiss();
                DialogHelper.getInstance().showMessageWithAction(activity, "\u5F53\u524D\u7F51\u7EDC\u4E0D\u53EF\u7528\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8FDE\u63A5", new GuideExitClickListener(this));
            }
            return;
        }
    }
}
