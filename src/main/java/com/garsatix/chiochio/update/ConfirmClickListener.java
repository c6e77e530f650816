/*
 * Handles the confirm button of the update dialog: closes it, then starts the download.
 */
package com.garsatix.chiochio.update;

import android.app.Dialog;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	private final Dialog dialog;
	final UpdateChecker checker;

	ConfirmClickListener(UpdateChecker updateChecker, Dialog dialog) {
		this.checker = updateChecker;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		checker.startDownload();
	}
}
