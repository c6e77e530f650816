/*
 * Delayed last step of a settings save: it closes the saving dialog if it is still up, then
 * finishes the hosting activity with a fade-in and right-out transition.
 */
package com.garsatix.chiochio.fragment;

import com.garsatix.chiochio.R;

class DismissAndExitTask implements Runnable {
	final SettingsHandler settingsHandler;

	DismissAndExitTask(SettingsHandler handler) {
		settingsHandler = handler;
	}

	@Override
	public void run() {
		// The check is needed because handleSaveResponse may already have dismissed the dialog
		// after a failed save.
		if (settingsHandler.fragment.savingDialog.isShowing())
			settingsHandler.fragment.savingDialog.dismiss();
		settingsHandler.fragment.getActivity().finish();
		settingsHandler.fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}
}
