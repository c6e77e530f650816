// Stand-in for the sharing and sign-in library: the Weibo sign-in platform (see Platform).
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	/** Reported by a sign-in without an account; callers check its simple name. */
	public static class WeiboClientNotExistException extends Exception {
		public WeiboClientNotExistException() {
			super("Weibo client is not installed");
		}
	}

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Throwable clientMissing() {
		return new WeiboClientNotExistException();
	}
}
