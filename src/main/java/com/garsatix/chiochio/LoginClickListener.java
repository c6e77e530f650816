/*
 * Dismisses its dialog, then starts FragmentContainerActivity for a result, with the login title
 * resource as the extra that picks the screen.
 */
package com.garsatix.chiochio;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garsatix.chiochio.model.UserProfile;

/**
 * Login button of the fast-register dialog: closes the dialog and opens the login screen.
 */
class LoginClickListener implements View.OnClickListener {
    final MainActivity				activity;
    private final Dialog			dialog;

    LoginClickListener(MainActivity activity, Dialog dialog, UserProfile item) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(activity, FragmentContainerActivity.class);
        intent.putExtra("fragment_title_resid", R.string.login);
        // When the login screen returns, MainActivity's onActivityResult sees it under request
        // code 10.
        activity.startActivityForResult(intent, 10);
        // This is called right after startActivityForResult, so the platform applies it to the
        // transition that call just started.
        activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
    }
}
