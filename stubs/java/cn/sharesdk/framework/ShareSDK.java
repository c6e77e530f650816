// Stand-in for the sharing and sign-in library: start and stop; the stand-in only keeps the flag.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static boolean started;

	public static void initSDK(Context context) {
		started = true;
	}

	public static void stopSDK(Context context) {
		started = false;
	}

	public static boolean isStarted() {
		return started;
	}
}
