/*
 * Posts the feature-screen launch to the guide's handler only when the app version has changed.
 */
package com.garsatix.chiochio;

class GuideFeatureRunnable implements Runnable {
    final GuideActivity activity;

    GuideFeatureRunnable(GuideActivity guideactivity)
    {
        activity = guideactivity;
    }

    public void run()
    {
    	if(FeaturesActivity.isVersionChanged(activity))
    		activity.handler.post(new FeaturesLaunchRunnable(this));
    }
}
