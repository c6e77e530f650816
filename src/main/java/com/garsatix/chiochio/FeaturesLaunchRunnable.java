/*
 * Starts FeaturesActivity from the guide activity with request code 1, so its result comes back to
 * the guide activity under that code.
 */
package com.garsatix.chiochio;

import android.content.Intent;

class FeaturesLaunchRunnable implements Runnable {
    final GuideFeatureRunnable owner;

    FeaturesLaunchRunnable(GuideFeatureRunnable guidefeaturerunnable)
    {
        owner = guidefeaturerunnable;
    }

    public void run()
    {
    	Intent intent = new Intent();
        intent.setClass(owner.activity, FeaturesActivity.class);
        owner.activity.startActivityForResult(intent, 1);
    }
}
