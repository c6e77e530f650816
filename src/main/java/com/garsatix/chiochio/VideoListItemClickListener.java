/*
 * Opens the video detail screen for a tapped item of the category list, handing over its VideoItem
 * through AppBase.videoCache.
 */
package com.garsatix.chiochio;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garsatix.chiochio.model.VideoItem;

class VideoListItemClickListener implements AdapterView.OnItemClickListener {
    final VideosByCateogryActivity.CategoryVideosFragment owner;

    VideoListItemClickListener(VideosByCateogryActivity.CategoryVideosFragment categoryvideosfragment)
    {
        owner = categoryvideosfragment;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // The position indexes videoList directly, and the cache is replaced before the check, so
        // a tapped item with no url still overwrites it though nothing opens.
        AppBase.getInstance().videoCache = (VideoItem)owner.videoList.get(position);
        if (AppBase.getInstance().videoCache != null && AppBase.getInstance().videoCache.url != null)
        {
            Intent intent = new Intent(owner.getActivity(), DemandVideoDetail.class);
            owner.startActivity(intent);
            owner.getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
        }
    }
}
