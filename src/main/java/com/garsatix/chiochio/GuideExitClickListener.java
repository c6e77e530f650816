/*
 * Click listener that finishes the activity held by its GuideHandler owner.
 */
package com.garsatix.chiochio;

import android.view.View;

class GuideExitClickListener implements android.view.View.OnClickListener {
    final GuideHandler owner;

    GuideExitClickListener(GuideHandler handler)
    {
        owner = handler;
    }

    /**
     * Closing the guide activity is the whole action.
     */
    public void onClick(View view)
    {
        owner.activity.finish();
    }
}
