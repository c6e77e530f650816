/*
 * Money label tap. A user who is not logged in gets the login toast; with a positive balance, one
 * coin is sent as a reward through the controller; otherwise the gift panel's get-more view is
 * toggled.
 */
package com.garsatix.chiochio.player;

import android.view.View;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;

class LiveMoneyClickListener implements View.OnClickListener {
	final LivePlayerController controller;

	LiveMoneyClickListener(LivePlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if(!AppConfig.isLoggedIn) {
			AppUtils.showToast(controller, controller.getResources().getString(R.string.login_tips));
			return;
		}
		// A zero or negative balance leads to the get-more view instead of a send.
		if (AppBase.getInstance().userInfo.money > 0) {
			controller.requestReward(1);
		}
		else {
			controller.giftPanel.toggleGetMoreView();
		}
	}
}
