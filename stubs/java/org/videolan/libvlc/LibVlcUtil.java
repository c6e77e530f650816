// Stand-in for the video player library: version checks against the running SDK.
package org.videolan.libvlc;

import android.os.Build;

public class LibVlcUtil {
	public static boolean isICSOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
