/*
 * Receives the server reply to a password change on the thread that created it. It passes the
 * reply text to the activity and closes the loading dialog that PasswordSubmitListener opened.
 */
package com.garsatix.chiochio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class PasswordResultHandler extends Handler {
    final ModifyPasswordActivity	activity;
    
    PasswordResultHandler(ModifyPasswordActivity activity) {
        super();
        this.activity = activity;
    }
    
    public void handleMessage(Message msg) {
        // Only message code 0 is handled; any other code is ignored and leaves the dialog open.
        if (msg.what == 0) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                String webContent = (String) bundle.get("webContent");
                if (webContent != null) {
                    activity.handlePasswordResponse(webContent);
                }
                // This runs inside the bundle check, so the dialog is also closed when webContent
                // is absent. A message with no bundle leaves it open.
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            }
        }
    }
}
