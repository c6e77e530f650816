/*
 * Applies a follow result to the room detail screen: it stores the new state and count on the
 * activity and its room info, then shows the checked or unchecked icon and formats the count with
 * the focus_number string.
 */
package com.garsatix.chiochio;

import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.chiochio.util.CollectHelper;

class RoomFavorCallback implements CollectHelper.CollectCallback {
    final RoomDetailActivity activity;

    RoomFavorCallback(RoomDetailActivity activity)
    {
        this.activity = activity;
    }

    public void onCollectResult(boolean flag, int num)
    {
        activity.isFavored = flag;
        ImageView imageview = activity.focusIcon;
        int icon = R.drawable.favor_uncheck;
        if(flag)
            icon = R.drawable.favor_checked;
        imageview.setImageResource(icon);

        activity.roomInfo.focusCount = num;
        TextView textview = activity.focusNumText;
        // The label is built from roomInfo.focusCount after it is set, so the text and the model
        // show the same number.
        String fmt = activity.getResources().getString(R.string.focus_number);
        Object args[] = new Object[1];
        args[0] = Integer.valueOf(activity.roomInfo.focusCount);
        textview.setText(String.format(fmt, args));
    }
}
