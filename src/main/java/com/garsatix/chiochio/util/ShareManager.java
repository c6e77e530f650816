/*
 * Lazily created singleton around ShareSDK. init stores the context and starts the SDK.
 * shareAction configures and shows the one-key share dialog with a ShareCallback. After a reward
 * request, handleShareResponse, reached through ShareHandler, updates the user's money and level
 * and shows and records a thank-you message. release stops the SDK. init must run first, because
 * the other methods read context.
 */
package com.garsatix.chiochio.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.model.TimedText;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {
	private static ShareManager instance = null;
	/**
	 * Created with the singleton, so it binds to the Looper of the thread that first calls
	 * getInstance; reward replies are handled there.
	 */
	Handler handler = new ShareHandler(this);
	Context context;

	public static ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	public void init(Context context) {
		// handleShareResponse casts this context to Activity to show dialogs, so it must be an
		// Activity.
		this.context = context;
		ShareSDK.initSDK(this.context);
	}

	public void shareAction(String title, String titleUrl, String text,
			String url, String imgUrl, boolean isNative, int type, int id) {
		OnekeyShare oks = new OnekeyShare();
		// The callback carries type and id into the reward request URL built after a completed
		// share.
		oks.setCallback(new ShareCallback(this, type, id));
		// 关闭SSO授权
		oks.disableSSOWhenAuthorize();

		oks.setNotification(R.drawable.live_icon,
				context.getString(R.string.app_name));
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(titleUrl);
		// text是分享文本
		oks.setText(text);
		// isNative treats imgUrl as a local file path; otherwise it is a remote image URL.
		if (isNative) {
			oks.setImagePath(imgUrl);
		} else {
			oks.setImageUrl(imgUrl);
		}
		oks.setUrl(url);
		// comment是我对这条分享的评论
		oks.setComment("好应用，不多说");
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.app-site.example/");

		// 启动分享GUI
		oks.show(context);
	}

	protected void handleShareResponse(String webContent) {
		JSONObject jsonObject;
		try {
			if (webContent != null) {
				jsonObject = new JSONObject(webContent);
				if (jsonObject != null) {
					String status = jsonObject.getString("status");
					if (status != null && status.equals("1")) {
						JSONObject data = jsonObject.getJSONObject("data");
						String reward_money;
						if (data != null) {
							try {
								// The three values arrive as strings and are parsed. A non-numeric
								// one throws NumberFormatException, which skips the dialog and
								// message. Money is assigned before level, so a bad user_level
								// still leaves money updated, while a bad addmoney updates
								// nothing.
								int money=Integer.valueOf(data.getString("addmoney"));
								AppBase.getInstance().userInfo.money=Integer.valueOf(data.getString("money"));
								AppBase.getInstance().userInfo.level=Integer.valueOf(data.getString("user_level"));
								// The reward_gold string resource is formatted with the added
								// amount, and the result is appended to the thank_share text.
								reward_money = String.format(
										context.getString(R.string.reward_gold),
										money);
								String thank_message = context.getString(R.string.thank_share)
										+ reward_money;
								DialogHelper.getInstance().showMessage((Activity) context,
										thank_message);
								// The same text shown in the dialog is kept in the shared
								// messageList as a TimedText.
								AppConfig.messageList.add(new TimedText(
										thank_message));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							DialogHelper.getInstance().showMessage((Activity) context,
									context.getString(R.string.thank_share));
							AppConfig.messageList.add(new TimedText(context
									.getString(R.string.thank_share)));
						}
						// Set for every reply with status "1", even when reading the reward values
						// failed.
						AppBase.getInstance().hasNewMessage=true;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void release() {
		// Uses the context stored by init.
		ShareSDK.stopSDK(context);
	}
}
