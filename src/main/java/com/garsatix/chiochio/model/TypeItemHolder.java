/*
 * Holds and fills the views of a live-room grid cell: thumbnail, name, anchor and online count.
 */
package com.garsatix.chiochio.model;

import android.view.View;
import android.widget.TextView;

import com.garsatix.chiochio.R;
import com.garsatix.chiochio.views.RemoteImageView;

public class TypeItemHolder {
	RemoteImageView thumb;
	TextView name;
	TextView anchorId;
	TextView online;
	
	View base;
	public TypeItemHolder(View view) {
		this.thumb = (RemoteImageView)view.findViewById(R.id.grid_thumb);
		this.name = (TextView)view.findViewById(R.id.grid_name);
		this.anchorId = (TextView)view.findViewById(R.id.grid_anchor_id);
		this.online = (TextView)view.findViewById(R.id.grid_online);
		
		// The base is made non-clickable and non-focusable so it does not take taps meant for the
		// grid item; the bottom bar stays visible.
		base = view.findViewById(R.id.grid_base);
		base.setClickable(false);
		base.setFocusable(false);
		view.findViewById(R.id.grid_bottom_view).setVisibility(View.VISIBLE);
	}

	public void bind(LiveRoom room) {
		this.thumb.loadImage(room.thumbnailUrl, false);
		this.name.setText(room.name);
		// anchorName must be non-null; an empty one falls back to anchorId.
		this.anchorId.setText(room.anchorName.length() == 0 ? room.anchorId : room.anchorName);
		this.online.setText(String.valueOf(room.onlineCount));
	}
}
