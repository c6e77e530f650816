/*
 * Dismisses the popup on a touch outside it and consumes that event. Any other touch returns false
 * and gets normal handling.
 */
package com.garsatix.chiochio.views;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
	final ConfigPopup popup;

	TouchDismissListener(ConfigPopup configPopup) {
		popup = configPopup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popup.dismiss();
			return true;
		}
		return false;
	}

}
