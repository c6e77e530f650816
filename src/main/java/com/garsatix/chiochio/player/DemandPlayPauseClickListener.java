/*
 * Play/pause button for on-demand playback, driven by the controller's finished flag.
 */
package com.garsatix.chiochio.player;

import android.view.View;

class DemandPlayPauseClickListener implements View.OnClickListener {
	final DemandPlayerController controller;

	DemandPlayPauseClickListener(DemandPlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		// The flag is set in onBuffering and cleared in onPlaying; while it is set, a tap reloads
		// the media and shows the spinner instead of toggling.
		if (controller.finished) {
			controller.surfaceView.reloadMedia(null);
			controller.progressBar.setVisibility(View.VISIBLE);
			if (controller.noLiveImage != null) {
				controller.noLiveImage.setVisibility(View.GONE);
			}
		}
		else {
			if (controller.surfaceView.isPlaying()) {
				controller.surfaceView.pause();
			}
			else {
				controller.surfaceView.play();
			}
		}
	}
}
