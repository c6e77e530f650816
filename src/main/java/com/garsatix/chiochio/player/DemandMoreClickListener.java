/*
 * Toggles the end-side drawer that holds the video list: it closes when open and opens otherwise.
 */
package com.garsatix.chiochio.player;

import android.view.Gravity;
import android.view.View;

class DemandMoreClickListener implements View.OnClickListener {
	final DemandPlayerController controller;

	DemandMoreClickListener(DemandPlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if (controller.drawerLayout.isDrawerOpen(Gravity.END)) {
			controller.drawerLayout.closeDrawer(Gravity.END);
		}
		else {
			controller.drawerLayout.openDrawer(Gravity.END);
		}
	}
}
