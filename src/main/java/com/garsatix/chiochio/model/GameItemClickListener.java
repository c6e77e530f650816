/*
 * Click listener for one game cell that starts AllGameVideosActivity from the fragment held by its
 * SectionViewHolder, passing the game's name and numeric id.
 */
package com.garsatix.chiochio.model;

import android.content.Intent;
import android.view.View;

import com.garsatix.chiochio.AllGameVideosActivity;
import com.garsatix.chiochio.R;

/**
 * Opens AllGameVideosActivity with the tapped game's videos, as GameListFragment.onItemClick does.
 */
class GameItemClickListener implements View.OnClickListener {
	final SectionViewHolder holder;
	private final CategoryVideoItem game;

	GameItemClickListener(SectionViewHolder holder, CategoryVideoItem game) {
		this.holder = holder;
		this.game = game;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(holder.fragment.getActivity(), AllGameVideosActivity.class);
		intent.putExtra("game_name", game.name);
		// game_id is put as an int extra, so the receiver must read it with getIntExtra.
		intent.putExtra("game_id", game.id);
		holder.fragment.startActivity(intent);
		// This is applied after startActivity, so the override affects the transition just
		// started.
		holder.fragment.getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}
}
