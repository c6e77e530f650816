package com.garsatix.chiochio;

import com.garsatix.chiochio.util.LiveLog;

class PlayerOrientationThread extends Thread {
    final CommonPlayerActivity activity;

    PlayerOrientationThread(CommonPlayerActivity activity1)
    {
        super();
        activity = activity1;
    }

    /**
     * Polls every 500 ms until getVideoResolution returns 1 or 2. A result of 1 requests landscape
     * (0) and anything else portrait (1). An interrupt is logged and polling continues.
     */
    public void run()
    {
        int videoWidth = -1;
        while((videoWidth = activity.surfaceView.getVideoResolution()) != 1)
            if(videoWidth == 2)
                break;
            else{
                LiveLog.debug("getVideoResolution", "flag = " + videoWidth);
                try{
                    Thread.sleep(500L);
                }
                catch(InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                }
            }
		if (videoWidth == 1)
			activity.setRequestedOrientation(0);
		else
			activity.setRequestedOrientation(1);
    }
}
