/*
 * Completes an account choice made in a dialog. On a click it closes the dialog, sets the global
 * logged-in flag, saves the chosen profile through PrefsHelper, and then refreshes the activity's
 * account menu.
 */
package com.garsatix.chiochio;

import android.app.Dialog;
import android.view.View;

import com.garsatix.chiochio.model.UserProfile;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.PrefsHelper;

class ConfirmClickListener implements View.OnClickListener {
    final MainActivity				activity;
    private final Dialog			dialog;
    private final UserProfile		item;
    
    ConfirmClickListener(MainActivity activity, Dialog dialog, UserProfile item) {
        this.activity = activity;
        this.dialog = dialog;
        this.item = item;
    }
    
    @Override
    public void onClick(View v) {
        // The dialog is closed first, so it is gone before any work on the account starts.
        dialog.dismiss();
        AppConfig.isLoggedIn = true;
        PrefsHelper.saveAccount(activity, item);
        // This runs last, so the menu is redrawn only after the flag is set and the profile is
        // saved.
        activity.accountMenu.updateView();
    }
}
