/*
 * Share-result listener for ShareSDK, created per share by ShareManager with the reward type and
 * target id. On completion, a logged-in user triggers a reward request whose reply goes to the
 * manager's handler and then to handleShareResponse. A guest sees only a success toast. Cancel and
 * error do nothing.
 */
package com.garsatix.chiochio.util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.net.RequestThread;

import java.util.HashMap;

class ShareCallback implements PlatformActionListener {

	final ShareManager owner;

	private final int type;

	private final int targetId;

	ShareCallback(ShareManager manager, int type, int targetId) {
		this.owner = manager;
		this.type = type;
		this.targetId = targetId;
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		if (AppConfig.isLoggedIn) {
			int uid;
			try {
				// The user id must parse as an int. If it does not, the exception is printed and
				// no reward request is sent.
				uid = Integer.valueOf(AppBase.getInstance().userInfo.userId);
				RequestThread requestThread = new RequestThread(owner.context,
						owner.handler, false);
				requestThread
						.setUrl(AppConfig.apiBaseUrl
								+ String.format(
										"Reward/type/%d/user_id/%d/target_id/%d/content",
										type, uid, targetId));

				requestThread.start();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else {
			AppUtils.showToast(owner.context, "分享成功");
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {

	}
}
