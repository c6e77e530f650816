// Stand-in for the sharing library's share screen: it keeps what it is told and shares nowhere;
// show() reports a completed share to the callback on the main thread, with a null platform and
// the fields set here as the result.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private final HashMap<String, Object> fields = new HashMap<String, Object>();
	private PlatformActionListener callback;

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void disableSSOWhenAuthorize() {
		fields.put("ssoDisabled", true);
	}

	public void setNotification(int icon, String title) {
		fields.put("notificationIcon", icon);
		fields.put("notificationTitle", title);
	}

	public void setTitle(String title) {
		fields.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		fields.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		fields.put("text", text);
	}

	public void setImagePath(String imagePath) {
		fields.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		fields.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		fields.put("url", url);
	}

	public void setComment(String comment) {
		fields.put("comment", comment);
	}

	public void setSite(String site) {
		fields.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		fields.put("siteUrl", siteUrl);
	}

	/**
	 * Unlike the library, which opens a list of platforms and shares to the one picked, no screen
	 * appears here and success is reported at once.
	 */
	public void show(Context context) {
		final PlatformActionListener l = callback;
		final HashMap<String, Object> result = new HashMap<String, Object>(fields);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onComplete(null, Platform.ACTION_SHARE, result);
				}
			}
		});
	}
}
