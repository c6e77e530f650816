/*
 * Reward button tap, with the same flow as the money label. A user who is not logged in sees the
 * login toast, a positive balance sends a one-coin reward, and otherwise the gift panel's get-more
 * view is toggled.
 */
package com.garsatix.chiochio.player;

import android.view.View;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;

class LiveRewardClickListener implements View.OnClickListener {
	final LivePlayerController controller;

	LiveRewardClickListener(LivePlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		if(!AppConfig.isLoggedIn) {
			AppUtils.showToast(controller, controller.getResources().getString(R.string.login_tips));
			return;
		}
		if(AppBase.getInstance().userInfo.money > 0) {
			controller.requestReward(1);
		}
		else {
			controller.giftPanel.toggleGetMoreView();
		}
	}
}
