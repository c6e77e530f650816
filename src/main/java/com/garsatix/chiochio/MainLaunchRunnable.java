package com.garsatix.chiochio;

import android.content.Intent;

class MainLaunchRunnable implements Runnable {
    final GuideActivity activity;

    MainLaunchRunnable(GuideActivity guideactivity)
    {
        activity = guideactivity;
    }

    public void run()
    {
    	// Opens MainActivity and closes the guide only when the version is unchanged and the guide
    	// is not already finishing (onActivityResult opened it); otherwise it does nothing.
    	if(!activity.isFinishing() && !FeaturesActivity.isVersionChanged(activity)){
    		Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
    	}
    }
}
