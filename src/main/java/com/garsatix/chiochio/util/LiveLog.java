/*
 * Wrappers over android.util.Log that prefix each tag with "GameLive". They print only when
 * debugEnabled is true; the flag starts false and nothing here changes it.
 */
package com.garsatix.chiochio.util;

import android.util.Log;

public class LiveLog {
	private static boolean debugEnabled = false;

	public static void error(String tag, String msg) {
		if (debugEnabled) {
			Log.e("GameLive" + tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (debugEnabled) {
			Log.w("GameLive" + tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			Log.d("GameLive" + tag, msg);
		}
	}
}
