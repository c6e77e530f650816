/*
 * Replay tap: hides the replay image and starts playing the current item again.
 */
package com.garsatix.chiochio.player;

import android.view.View;

class DemandReplayClickListener implements View.OnClickListener {
	final DemandPlayerController controller;

	DemandReplayClickListener(DemandPlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		controller.noLiveImage.setVisibility(View.GONE);
		controller.startToPlay();
	}
}
