/*
 * When its dialog is dismissed, finishes the player activity held by the LeaveRoomTask, using
 * fade_in for the screen that appears and right_out for the one leaving.
 */
package com.garsatix.chiochio;

import android.content.DialogInterface;

class PlayerDismissListener implements android.content.DialogInterface.OnDismissListener {
    final CommonPlayerActivity.LeaveRoomTask owner;

    PlayerDismissListener(CommonPlayerActivity.LeaveRoomTask leaveroomtask)
    {
        owner = leaveroomtask;
    }

    public void onDismiss(DialogInterface dialoginterface)
    {
        owner.activity.finish();
        owner.activity.overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
    }
}
