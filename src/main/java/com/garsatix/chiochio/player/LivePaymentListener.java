package com.garsatix.chiochio.player;

import com.garsatix.chiochio.util.CollectHelper;

/**
 * Payment results arrive here but change nothing.
 */
class LivePaymentListener implements CollectHelper.CollectCallback {
	final LivePlayerController controller;

	LivePaymentListener(LivePlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onCollectResult(boolean success, int code) {
	}
}
