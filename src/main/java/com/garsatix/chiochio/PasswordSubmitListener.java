/*
 * Handles the submit button on the password screen. It copies both trimmed inputs onto the
 * activity, then shows the loading dialog and sends the request only if validation passes.
 */
package com.garsatix.chiochio;

import android.view.View;

class PasswordSubmitListener implements View.OnClickListener {
    final ModifyPasswordActivity	activity;

    PasswordSubmitListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The fields are filled before validateInput and submitPassword run, because neither
        // method takes arguments.
        activity.oldPassword = activity.oldPasswordInput.getText().toString().trim();
        activity.newPassword = activity.newPasswordInput.getText()
                .toString().trim();
        if (activity.validateInput()) {
            // Guarding with isShowing avoids calling show on a dialog that an earlier click
            // already opened.
            if (!activity.loadingDialog.isShowing()) {
                activity.loadingDialog.show();
            }
            activity.submitPassword();
        }
    }
}
