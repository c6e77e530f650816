/*
 * Opens the video list screen for one game when a game item is tapped, passing the game's name and
 * id plus a fixed filter value of 2, and replaces the default screen transition.
 */
package com.garsatix.chiochio.model;

import android.content.Intent;
import android.view.View;

import com.garsatix.chiochio.AllGameVideosActivity;
import com.garsatix.chiochio.R;

class GameVideoClickListener implements View.OnClickListener {

	final SectionViewHolder.VideoCategoryHolder holder;
	private final VideoItem gameItem;

	GameVideoClickListener(SectionViewHolder.VideoCategoryHolder holder, VideoItem gameItem) {
		this.holder = holder;
		this.gameItem = gameItem;
	}
	
	@Override
	public void onClick(View v) {	
		Intent intent = new Intent(holder.outer.fragment.getActivity(), AllGameVideosActivity.class);
		intent.putExtra("game_name", gameItem.gameName);
		intent.putExtra("game_id", gameItem.gameId);
		intent.putExtra("filter", 2);
		// The transition override comes right after startActivity, so it applies to the launch
		// just made.
		holder.outer.fragment.startActivity(intent);
		holder.outer.fragment.getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}

}
