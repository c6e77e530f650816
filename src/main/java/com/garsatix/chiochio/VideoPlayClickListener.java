/*
 * Opens the video detail screen when a grid item's play button is clicked, handing over the item's
 * VideoItem through AppBase.videoCache.
 */
package com.garsatix.chiochio;

import android.content.Intent;
import android.view.View;

import com.garsatix.chiochio.model.VideoItem;
import com.garsatix.chiochio.util.LiveLog;

class VideoPlayClickListener implements View.OnClickListener {
    final VideosByCateogryActivity.CategoryVideosFragment.VideoGridAdapter.VideoItemHolder owner;

    public void onClick(View view)
    {
        // The button is disabled first so repeated clicks do not open the screen twice; nothing
        // here enables it again.
        owner.playButton.setEnabled(false);
        LiveLog.error("PlayVideo", "\u70B9\u51FB\u64AD\u653E\u6309\u94AE");
        // The cache is replaced even when the video or its url is null, in which case the button
        // stays disabled and nothing opens.
        AppBase.getInstance().videoCache = video;
        if (video != null && video.url != null)
        {
            Intent intent = new Intent(owner.adapter.fragment.getActivity(), DemandVideoDetail.class);
            owner.adapter.fragment.startActivity(intent);
            owner.adapter.fragment.getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
        }
    }
    private final VideoItem video;
    VideoPlayClickListener(VideosByCateogryActivity.CategoryVideosFragment.VideoGridAdapter.VideoItemHolder videoitemholder, VideoItem videoitem)
    {
        owner = videoitemholder;
        video = videoitem;
    }
}
