/*
 * Fills the video detail header from VideoDetailData: thumbnail, four counts as text, and the good
 * and bad icons chosen by likeState. Views are looked up once in the constructor. bind can be
 * called again and overwrites only what the data supplies.
 */
package com.garsatix.chiochio.model;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.views.RemoteImageView;

public class VideoDetailHolder {
	private RemoteImageView thumb;
	private ImageView playButton;
	private TextView upCount;
	private TextView downCount;
	private TextView commentCount;
	private TextView playCount;
	private ImageView goodIcon;
	private ImageView badIcon;

	public VideoDetailHolder(View v) {
		thumb = (RemoteImageView) v.findViewById(R.id.demand_detail_thumbnail);
		playButton = (ImageView) v.findViewById(R.id.demand_to_play_button);
		upCount = (TextView) v.findViewById(R.id.demand_detail_up_num);
		downCount = (TextView) v.findViewById(R.id.demand_detail_down_num);
		commentCount = (TextView) v.findViewById(R.id.video_comment_number);
		playCount = (TextView) v.findViewById(R.id.video_play_number);
		goodIcon = (ImageView) v.findViewById(R.id.imageview_good);
		badIcon = (ImageView) v.findViewById(R.id.imageview_bad);
	}

	/**
	 * A null data object changes nothing, and each null count leaves its label's earlier text.
	 */
	public void bind(VideoDetailData data) {
		if (data != null) {
			// Thumbnail
			if (data.thumbUrl != null) {
				thumb.loadImage(data.thumbUrl, false);
			}
			if (data.upCount != null) {
				upCount.setText(data.upCount);
			}
			if (data.downCount != null) {
				downCount.setText(data.downCount);
			}
			if (data.commentCount != null) {
				commentCount.setText(data.commentCount);
			}
			if (data.playCount != null) {
				playCount.setText(data.playCount);
			}
			// Both the colored and the grey drawables are loaded on each bind, so either pair can
			// be set below.
			Drawable bad = AppBase.getInstance().getResources().getDrawable(R.drawable.bad_icon);
			Drawable badGrey = AppBase.getInstance().getResources().getDrawable(R.drawable.bad_icon_gray);
			Drawable good = AppBase.getInstance().getResources().getDrawable(R.drawable.good_icon);
			Drawable goodGrey = AppBase.getInstance().getResources().getDrawable(R.drawable.good_icon_gray);
			// Icons
			if (goodIcon != null && goodIcon != null) {
				// For likeState 2 the good icon turns grey and the bad icon colored; values other
				// than 0, 1 and 2 leave both icons as they were.
				if (data.likeState == 0) {      // none
					if (goodGrey != null) {
						goodIcon.setImageDrawable(goodGrey);
					}
					if (badGrey != null) {
						badIcon.setImageDrawable(badGrey);
					}
				} else if (data.likeState == 1) { // like
					if (good != null) {
						goodIcon.setImageDrawable(good);
					}
					if (badGrey != null) {
						badIcon.setImageDrawable(badGrey);
					}
				} else if (data.likeState == 2) { // dislike
					if (goodGrey != null) {
						goodIcon.setImageDrawable(goodGrey);
					}
					if (bad != null) {
						badIcon.setImageDrawable(bad);
					}
				}
			}
		}
	}
}
