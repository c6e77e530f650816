/*
 * Plays the video picked from the drawer list, but only when a different row from the highlighted
 * one is tapped.
 */
package com.garsatix.chiochio.player;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.garsatix.chiochio.model.VideoItem;

class DemandItemClickListener implements AdapterView.OnItemClickListener {
	final DemandPlayerController controller;

	DemandItemClickListener(DemandPlayerController controller) {
		this.controller = controller;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the row that is already selected does nothing, so the current video is not
		// restarted.
		if(controller.listAdapter.getSelectedIndex() != position) {
			controller.listAdapter.setSelectedIndex(position);
			controller.listAdapter.notifyDataSetChanged();
			VideoItem video = (VideoItem) controller.listAdapter.getItem(position);
			// If the adapter has no item at that position, the new row stays highlighted but the
			// drawer stays open and playback is not started.
			if(video != null) {
				controller.drawerLayout.closeDrawer(Gravity.END);
				controller.setPlayItem(video, true);
				controller.startToPlay();
			}
		}
	}
}
