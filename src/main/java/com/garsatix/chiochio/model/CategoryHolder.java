/*
 * Binds up to two live rooms into the two category areas of one list row and sends clicks to the
 * LiveListFragment. bindAreas must run on the row view before bindItems. Each slot wraps its own
 * views in a CategoryAreaHolder. Each bind installs a CategoryItemClickListener that reaches the
 * fragment through the holder's outer reference.
 */
package com.garsatix.chiochio.model;

import android.view.View;
import android.widget.TextView;

import com.garsatix.chiochio.R;
import com.garsatix.chiochio.fragment.LiveListFragment;
import com.garsatix.chiochio.views.RemoteImageView;

public class CategoryHolder {
	private CategoryAreaHolder[] areas;
	LiveListFragment fragment;
	
	public CategoryHolder(LiveListFragment fragment) {
		this.fragment = fragment;
		areas = new CategoryAreaHolder[2];
	}
	
	/**
	 * A missing area view leaves its slot null, and bindItems then skips that slot.
	 */
	public void bindAreas(View v) {
		if (v != null) {
			View area1 = v.findViewById(R.id.category_area1);
			if (area1 != null) {
				areas[0] = new CategoryAreaHolder(this, area1);
			}
			View area2 = v.findViewById(R.id.category_area2);
			if (area2 != null) {
				areas[1] = new CategoryAreaHolder(this, area2);
			}
		}
	}
	
	/**
	 * A null room or an unbound slot leaves that area showing whatever it held before.
	 */
	public void bindItems(LiveRoom room1, LiveRoom room2) {
		if (room1 != null && areas[0] != null) {
			areas[0].bind(room1);
		}
		if (room2 != null && areas[1] != null) {
			areas[1].bind(room2);
		}
	}

	class CategoryAreaHolder {
		final CategoryHolder outer;
		RemoteImageView thumb;
		TextView name;
		TextView anchorId;
		TextView online;
		View itemView;
		
		public CategoryAreaHolder(CategoryHolder outer, View view) {
			this.outer = outer;
			this.thumb = (RemoteImageView)view.findViewById(R.id.grid_thumb);
			this.name = (TextView)view.findViewById(R.id.grid_name);
			this.anchorId = (TextView)view.findViewById(R.id.grid_anchor_id);
			this.online = (TextView)view.findViewById(R.id.grid_online);
			this.itemView = view;
		}

		public void bind(LiveRoom room) {
			this.thumb.loadImage(room.thumbnailUrl, true);
			this.name.setText(room.name);
			this.online.setText(String.valueOf(room.onlineCount));
			
			// The anchor name is preferred over the id; when both are null the label keeps its
			// earlier text.
			if (room.anchorName != null) {
				anchorId.setText(room.anchorName);
			} else if (room.anchorId != null) {
				anchorId.setText(room.anchorId);
			}
			// A new listener is set on every bind, so a reused area opens the room bound last.
			itemView.setOnClickListener(new CategoryItemClickListener(this, room));
		}

	}
}
