/*
 * Fills a grid cell with a CategoryVideoItem thumbnail and name, with the bottom bar hidden.
 */
package com.garsatix.chiochio.model;

import android.view.View;
import android.widget.TextView;

import com.garsatix.chiochio.R;
import com.garsatix.chiochio.views.RemoteImageView;

public class GridItemHolder {
	RemoteImageView thumb;
	TextView name;
	View base;
	public GridItemHolder(View view) {
		thumb = (RemoteImageView)view.findViewById(R.id.grid_thumb);
		name = (TextView)view.findViewById(R.id.grid_name);
		base = view.findViewById(R.id.grid_base);
		// The base is made non-clickable and non-focusable so taps reach the grid's own item
		// handling.
		base.setClickable(false);
		base.setFocusable(false);
		view.findViewById(R.id.grid_bottom_view).setVisibility(View.GONE);
	}
	
	public void bind(CategoryVideoItem item) {
		thumb.loadImage(item.thumbUrl, false);
		name.setText(item.name);
	}
}
