/*
 * Raises the drawer view above its siblings in the controller's drawer layout on every slide step,
 * so the drawer is drawn over the video; opening, closing and state changes do nothing.
 */
package com.garsatix.chiochio.player;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DemandDrawerListener implements DrawerLayout.DrawerListener {
	final DemandPlayerController controller;

	DemandDrawerListener(DemandPlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerSlide(View v, float slideOffset) {
		// keep the sliding drawer above the video surface
		controller.drawerLayout.bringChildToFront(v);
		// Lays the layout out again so the changed child order is applied.
		controller.drawerLayout.requestLayout();
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
