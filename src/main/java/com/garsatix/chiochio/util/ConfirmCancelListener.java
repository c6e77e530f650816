/*
 * Click listener that closes the dialog a DialogHelper holds.
 */
package com.garsatix.chiochio.util;

import android.view.View;

class ConfirmCancelListener implements View.OnClickListener {
	final DialogHelper host;

	ConfirmCancelListener(DialogHelper helper) {
		// Clears the reference after dismissal so host.dialog reads null while no dialog is open.
		this.host = helper;
	}

	@Override
	public void onClick(View v) {
		// The dismiss must come before the reset, since resetting the reference alone would leave
		// the dialog on screen.
		host.dialog.dismiss();
		host.dialog = null;
	}
}
