/*
 * Finishes a successful login after LoginHandler's delay: it closes the fragment's loading dialog,
 * sets the activity result to RESULT_OK and leaves the screen through onBackPressed.
 */
package com.garsatix.chiochio.fragment;

import android.app.Activity;

class LoginDismissTask implements Runnable {
    final LoginHandler handler;

    LoginDismissTask(LoginHandler lh) {
        handler = lh;
    }

    @Override
    public void run() {
        handler.loginFragment.loadingDialog.dismiss();
        handler.loginFragment.getActivity().setResult(Activity.RESULT_OK);
        handler.loginFragment.getActivity().onBackPressed();
    }
}
