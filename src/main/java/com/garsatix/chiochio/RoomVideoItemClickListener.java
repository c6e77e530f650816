/*
 * Opens the video detail screen for a tapped row of the room's video list, handing over the chosen
 * VideoItem through AppBase.videoCache instead of the Intent.
 */
package com.garsatix.chiochio;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garsatix.chiochio.model.VideoItem;

class RoomVideoItemClickListener implements AdapterView.OnItemClickListener {
    final RoomDetailActivity activity;

    RoomVideoItemClickListener(RoomDetailActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // The position indexes videoList directly, so the list must match the adapter's rows.
        VideoItem videoitem = (VideoItem)activity.videoList.get(position);
        if (videoitem != null)
        {
            // The cache is set before startActivity, and a null item opens nothing.
            AppBase.getInstance().videoCache = videoitem;
            Intent intent = new Intent(activity, DemandVideoDetail.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
        }
    }
}
