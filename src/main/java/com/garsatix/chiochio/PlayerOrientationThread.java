/*
 * Sets the player's screen orientation from the surface view's resolution flag, polling from a
 * background thread until the flag is known.
 */
package com.garsatix.chiochio;

import android.content.pm.ActivityInfo;

import com.garsatix.chiochio.util.LiveLog;

class PlayerOrientationThread extends Thread {
    final CommonPlayerActivity activity;

    PlayerOrientationThread(CommonPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Polls every 500 ms until getVideoResolution returns 1 or 2. A result of 1 requests landscape
     * and anything else portrait. An interrupt is logged and polling continues.
     */
    public void run()
    {
        // -1 is only a start value; the loop condition overwrites it before it is read.
        int videoResolution = -1;
        while((videoResolution = activity.surfaceView.getVideoResolution()) != 1)
            if(videoResolution == 2)
                break;
            else{
                LiveLog.debug("getVideoResolution", "flag = " + videoResolution);
                try{
                    Thread.sleep(500L);
                }
                catch(InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                }
            }
		// Example: polls returning 0, 0 and then 2 sleep twice, leave the loop and request
		// portrait.
		if (videoResolution == 1)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
