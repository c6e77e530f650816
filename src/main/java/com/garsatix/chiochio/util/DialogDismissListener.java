/*
 * OK-button handler for DialogHelper.showMessage. It closes the current dialog and clears the
 * helper's reference, so a later dismissDialog skips it.
 */
package com.garsatix.chiochio.util;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final DialogHelper owner;

    DialogDismissListener(DialogHelper helper) {
        owner = helper;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
        owner.dialog = null;
    }
}
