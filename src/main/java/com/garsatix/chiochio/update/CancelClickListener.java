/*
 * Handles the cancel button of the update dialog.
 */
package com.garsatix.chiochio.update;

import android.app.Dialog;
import android.view.View;

import com.garsatix.chiochio.MainActivity;

class CancelClickListener implements View.OnClickListener {
	private final Dialog dialog;
	private final boolean forceUpdate;
	final UpdateChecker checker;

	CancelClickListener(UpdateChecker updateChecker, Dialog dialog, boolean forceUpdate) {
		this.checker = updateChecker;
		this.dialog = dialog;
		this.forceUpdate = forceUpdate;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Matches the exact class name, so only MainActivity itself, not a subclass, gets finish
		// on a forced update or autoRegister otherwise.
		if (checker.context.getClass().getName()
				.equals(MainActivity.class.getName())) {
			if (forceUpdate) {
				((MainActivity) checker.context).finish();
			} else {
				((MainActivity) checker.context).autoRegister();
			}
		}
	}
}
