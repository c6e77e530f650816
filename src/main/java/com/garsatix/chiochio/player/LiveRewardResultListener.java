/*
 * After a reward send, shows the money value now held in the shared user info; a failed send
 * leaves the label unchanged.
 */
package com.garsatix.chiochio.player;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.util.CoinSender;

class LiveRewardResultListener implements CoinSender.CoinCallback {
	final LivePlayerController controller;

	LiveRewardResultListener(LivePlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onResult(boolean success) {
		if(success) {
			controller.moneyLeftLabel.setText(String.valueOf(AppBase.getInstance().userInfo.money));
		}
	}
}
