/*
 * Holds a grid cell's thumbnail, video name and game name and fills them from a VideoItem, which
 * must not be null.
 */
package com.garsatix.chiochio.model;

import android.view.View;
import android.widget.TextView;

import com.garsatix.chiochio.R;
import com.garsatix.chiochio.views.RemoteImageView;

public class VideoGridViewHolder {
	RemoteImageView thumbnail;

	TextView nameText;

	TextView gameText;

	View videoBase;

	public VideoGridViewHolder(View v) {
		thumbnail = (RemoteImageView) v.findViewById(R.id.grid_video_thumb);
		nameText = (TextView) v.findViewById(R.id.grid_video_name);
		gameText = (TextView) v.findViewById(R.id.grid_game_name);
		videoBase = v.findViewById(R.id.grid_video_base);
		
		// Keeping this child unclickable and unfocusable lets taps reach the grid's own item click
		// handling.
		videoBase.setClickable(false);
		videoBase.setFocusable(false);
	}

	public void bind(VideoItem video) {
		thumbnail.loadImage(video.thumbnailUrl, false);
		nameText.setText(video.name);
		gameText.setText(video.gameName);
	}
	
}
