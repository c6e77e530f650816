/*
 * Callback handed to CollectHelper on behalf of a LivePlayerController; neither the flag nor
 * focusNum reaches the controller.
 */
package com.garsatix.chiochio.player;

import com.garsatix.chiochio.util.CollectHelper;

/**
 * Collect results arrive here but change nothing.
 */
class LiveCollectListener implements CollectHelper.CollectCallback {
	final LivePlayerController controller;

	LiveCollectListener(LivePlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onCollectResult(boolean collected, int focusNum) {
	}
}
