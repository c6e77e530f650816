/*
 * On a what-100 message, sizes a CustomSurfaceView for its video. It starts from the screen size,
 * applies the view's fitMode to get a display box, sets the surface buffer to the aligned video
 * size, and scales the layout width to match. The video size, sample aspect ratio, fit mode and
 * alignment mask all come from the view's fields.
 */
package com.garsatix.chiochio.views;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.util.LiveLog;

class SurfaceSizeHandler extends Handler {
	final CustomSurfaceView surfaceView;

	SurfaceSizeHandler(CustomSurfaceView customSurfaceView) {
		surfaceView = customSurfaceView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 100) {
			int screen_width = AppBase.getAppResources().getDisplayMetrics().widthPixels;
			int screen_height = AppBase.getAppResources().getDisplayMetrics().heightPixels;
			boolean isPortrait = AppBase.getAppResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			int sw;
			int sh;
			// Display metrics can disagree with the reported orientation, and the swap makes sw
			// the long side in landscape and the short side in portrait.
			if (screen_width > screen_height && isPortrait || screen_width < screen_height && !isPortrait) {
				sw = screen_height;
				sh = screen_width;
			} else {
				sw = screen_width;
				sh = screen_height;
			}
			// A zero in either size returns early, before any division by videoHeight or
			// videoWidth.
			if (sw * sh == 0 || surfaceView.videoWidth * surfaceView.videoHeight == 0) {
				LiveLog.error("hah", "Invalid surface size");
				return;
			}

			// aspectRatio is width over height after pixel aspect, e.g. 1280x720 with sar 1:1 gives
			// 1.777.
			double sar = (double) surfaceView.sarNum / surfaceView.sarDen;
			double displayWidth;
			double aspectRatio;
			if (sar == 1.0) {
				displayWidth = surfaceView.videoWidth;
				aspectRatio = (double) surfaceView.videoWidth / surfaceView.videoHeight;
			} else {
				displayWidth = surfaceView.videoWidth * sar;
				aspectRatio = displayWidth / surfaceView.videoHeight;
			}

			// fitMode selects the fit. For 0 on a 1920x1080 screen with aspectRatio 1.333, sw becomes
			// 1080 * 1.333 = 1440.
			switch (surfaceView.fitMode) {
			// Mode 2 keeps the screen height and derives the width, mode 1 does the reverse, and
			// mode 3 keeps the whole screen.
			case 2:
				sw = (int) (sh * aspectRatio);
				break;
			case 3:
				break;
			case 4:
				// Fits a 16:9 box inside the screen. On a portrait 1080x1920 screen, 1080/1920 is
				// below 1.777, so sh becomes 607.
				if ((double) sw / sh < 1.7777777777777777D)
					sh = (int) (sw / 1.7777777777777777D);
				else {
					sw = (int) (sh * 1.7777777777777777D);
				}
				break;
			case 5:
				if ((double) sw / sh < 1.3333333333333333D)
					sh = (int) (sw / 1.3333333333333333D);
				else {
					sw = (int) (sh * 1.3333333333333333D);
				}
				break;
			case 1:
				sh = (int) (sw / aspectRatio);
				break;
			case 6:
				// Mode 6 uses the video's own size after the pixel-aspect stretch and ignores the
				// screen.
				sw = (int) displayWidth;
				sh = surfaceView.videoHeight;
				break;
			case 0:
				if ((double) sw / sh < aspectRatio)
					sh = (int) (sw / aspectRatio);
				else {
					sw = (int) (sh * aspectRatio);
				}
				break;
			default:
				break;
			}

			// Align the video width to the surface's alignment mask
			int surface_width = (surfaceView.videoWidth + surfaceView.alignMask) & (surfaceView.alignMask ^ 0xFFFFFFFF);
			surfaceView.surfaceHolder.setFixedSize(surface_width, surfaceView.videoHeight);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
			// Widens the view by the padding ratio so the real video columns keep the chosen
			// width, e.g. 1440 * 1280 / 1278 = 1442.
			lp.width = sw * surface_width / surfaceView.videoWidth;
			lp.height = sh;
			surfaceView.setLayoutParams(lp);
			surfaceView.invalidate();
		}
	}

}
