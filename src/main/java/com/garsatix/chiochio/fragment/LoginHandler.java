/*
 * Handles the login request's reply for LoginFragment. A what 0 message with content goes to
 * parseLoginResponse. On success, a LoginDismissTask is posted to this same handler, so it runs on
 * this thread 1.5 seconds later. A missing reply shows the login error toast and closes the
 * loading dialog if it is showing.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.chiochio.R;
import com.garsatix.chiochio.util.AppUtils;

class LoginHandler extends Handler {
    final LoginFragment loginFragment;

    LoginHandler(LoginFragment lf) {
        loginFragment = lf;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) { // web data
            Bundle data = msg.getData();
            if (data != null) {
                String json = (String) data.get("webContent");
                if (json != null) {
                    boolean success = loginFragment.parseLoginResponse(json);
                    if (success) {
                        postDelayed(new LoginDismissTask(this), 1500);
                    }
                } else {
                    AppUtils.showToast(loginFragment.getActivity(), loginFragment.getString(R.string.error_login));
                    if (loginFragment.loadingDialog.isShowing()) {
                        loginFragment.loadingDialog.dismiss();
                    }
                }
            }
        }
    }
}
