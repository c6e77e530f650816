package com.garsatix.chiochio;

import android.view.View;

class GuideRetryClickListener implements android.view.View.OnClickListener {
    final GuideHandler owner;

    GuideRetryClickListener(GuideHandler featurehandler)
    {
        owner = featurehandler;
    }

    /**
     * Closing the guide activity is the whole action.
     */
    public void onClick(View view)
    {
        owner.activity.finish();
    }
}
