/*
 * Toggles the player's control overlay on each touch-down, taking whether the top view is shown as
 * the overlay's current state.
 */
package com.garsatix.chiochio;

import android.view.MotionEvent;
import android.view.View;

class CommonPlayerTouchListener implements View.OnTouchListener {
    final CommonPlayerActivity activity;

    CommonPlayerTouchListener(CommonPlayerActivity activity)
    {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        // Each press toggles the controls, and an open danmaku input is cancelled before they
        // hide.
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN){
            if(!activity.topView.isShown())
                activity.showControls();
            else{
                if(activity.danmakuInputLayout.isShown())
                    activity.cancelDanmakuAction(null);
                activity.hideControls();
            }
        }
        // Returning true consumes every touch event, so the view's own touch handling never runs
        // for this view.
        return true;
    }
}
