/*
 * Opens AllGameVideosActivity for the game of one video in the category grid, passing the game's
 * name and id with filter 2, started through the holder's adapter's fragment with a slide-in
 * transition.
 */
package com.garsatix.chiochio;

import android.content.Intent;
import android.view.View;

import com.garsatix.chiochio.model.VideoItem;

class VideoGameClickListener implements View.OnClickListener {
    final VideosByCateogryActivity.CategoryVideosFragment.VideoGridAdapter.VideoItemHolder owner;

    public void onClick(View view)
    {
        Intent intent = new Intent(owner.adapter.fragment.getActivity(), AllGameVideosActivity.class);
        intent.putExtra("game_name", video.gameName);
        intent.putExtra("game_id", video.gameId);
        intent.putExtra("filter", 2);
        owner.adapter.fragment.startActivity(intent);
        owner.adapter.fragment.getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
    }

    /**
     * The video is fixed when the listener is built, so each grid item needs a listener made with
     * its own VideoItem.
     */
    private final VideoItem video;
    VideoGameClickListener(VideosByCateogryActivity.CategoryVideosFragment.VideoGridAdapter.VideoItemHolder videoitemholder, VideoItem videoitem)
    {
        owner = videoitemholder;
        video = videoitem;
    }
}
