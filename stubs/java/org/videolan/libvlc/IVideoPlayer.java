// Stand-in for the video player library: the view a player draws into, given to
// LibVLC.attachSurface. The stand-in calls setSurfaceLayout once the media is open.
package org.videolan.libvlc;

import android.view.Surface;

public interface IVideoPlayer {
	int configureSurface(Surface surface, int width, int height, int hal);

	/**
	 * Never called here, since nothing is decoded; the library reports hardware decoding failures
	 * through it.
	 */
	void eventHardwareAccelerationError();

	void setSurfaceLayout(int width, int height, int visibleWidth, int visibleHeight, int sarNum,
			int sarDen);
}
