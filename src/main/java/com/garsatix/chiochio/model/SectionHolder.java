/*
 * Binds a SectionGroup to one row: a title, a hidden room-count label and two room areas that open
 * rooms in the ClassifyFragment. bindViews must run before bind, because bind uses the views that
 * bindViews finds.
 */
package com.garsatix.chiochio.model;

import android.view.View;
import android.widget.TextView;

import com.garsatix.chiochio.R;
import com.garsatix.chiochio.fragment.ClassifyFragment;
import com.garsatix.chiochio.views.RemoteImageView;

public class SectionHolder {
	TextView title;
	TextView roomNumber;
	
	ClassifyFragment fragment;
	private SectionItemHolder[] areas;
	
	public SectionHolder(ClassifyFragment fragment) {
		this.fragment = fragment;
		areas = new SectionItemHolder[2];
	}


	public void bindViews(View v) {
		title = (TextView) v.findViewById(R.id.section_name);
		roomNumber = (TextView) v.findViewById(R.id.section_room_number);
		
		// Both area views must exist in the row; unlike CategoryHolder, there is no null check
		// here.
		areas[0] = new SectionItemHolder(this, v.findViewById(R.id.category_area1));
		areas[1] = new SectionItemHolder(this, v.findViewById(R.id.category_area2));
	}

	public void bind(SectionGroup group) {
		title.setText(group.title);
		roomNumber.setVisibility(View.GONE);
		roomNumber.setOnClickListener(new SectionClickListener(this));
		// Item i goes to area i, so a group may hold at most two rooms; a null room leaves its
		// area's earlier content.
		for (int i = 0; i < group.items.size(); i++){
			LiveRoom room = (LiveRoom) group.items.get(i);
			if (room != null) {
				areas[i].bind(room);
			}
		}
	}

	class SectionItemHolder {
		final SectionHolder outer;
		RemoteImageView thumb;
		TextView name;
		View itemView;
		
		public SectionItemHolder(SectionHolder outer, View view){
			this.outer = outer;
			this.thumb = (RemoteImageView)view.findViewById(R.id.grid_thumb);
			this.name = (TextView)view.findViewById(R.id.grid_name);
			this.itemView = view;
		}

		public void bind(LiveRoom room){
			thumb.loadImage(room.thumbnailUrl, false);
			// When the image loads, ThumbTaskListener asks the fragment to refresh its list.
			thumb.setTaskListener(new ThumbTaskListener(this));
			// anchorName must be non-null; when it is empty, anchorId is shown instead.
			name.setText(room.anchorName.length() == 0 ? room.anchorId : room.anchorName);
			itemView.setOnClickListener(new SectionItemClickListener(this, room));
		}
	}
}
