// Stand-in for the sharing and sign-in library: the QQ sign-in platform (see Platform).
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	/** Reported by a sign-in without an account; callers check its simple name. */
	public static class QQClientNotExistException extends Exception {
		public QQClientNotExistException() {
			super("QQ client is not installed");
		}
	}

	public QQ(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected Throwable clientMissing() {
		return new QQClientNotExistException();
	}
}
