package com.garsatix.chiochio.views;

import android.widget.PopupWindow;

/**
 * Saves the popup's font choices whenever it closes, by calling saveConfig.
 */
class DismissListener implements PopupWindow.OnDismissListener {
	final ConfigPopup popup;

	DismissListener(ConfigPopup configPopup) {
		popup = configPopup;
	}

	@Override
	public void onDismiss() {
		popup.saveConfig();
	}

}
