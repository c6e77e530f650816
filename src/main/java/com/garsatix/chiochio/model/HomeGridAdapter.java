/*
 * Grid adapter over a caller-owned list of PlayItem objects. getItemViewType returns 1 for every
 * position, so each cell is inflated from grid_video_item and bound as a VideoItem by
 * VideoGridViewHolder. The holder is stored in the view tag and reused when the view is recycled.
 */
package com.garsatix.chiochio.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garsatix.chiochio.R;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	public HomeGridAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		// The list is kept by reference, so the caller's changes appear after
		// notifyDataSetChanged.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// 几种类型
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 0: TypeItemHolder(LiveRoom), 1: VideoGridViewHolder(VideoItem)
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypeItemHolder typeHolder = null;
		VideoGridViewHolder videoHolder = null;
		
		// Items must be PlayItem subclasses that match the type chosen below, or the casts throw.
		PlayItem item = (PlayItem) items.get(position);
		int type = getItemViewType(position);
		
		if(convertView == null){
			if (type == 0) {
				convertView = inflater.inflate(R.layout.grid_type_item, null);
				typeHolder = new TypeItemHolder(convertView);
				
				convertView.setTag(typeHolder);
			} else {
				convertView = inflater.inflate(R.layout.grid_video_item, null);
				videoHolder = new VideoGridViewHolder(convertView);
				
				convertView.setTag(videoHolder);
			}
		}else{
			if (type == 0) {
				typeHolder = (TypeItemHolder) convertView.getTag();
			} else {
				videoHolder = (VideoGridViewHolder) convertView.getTag();
			}
		}
		if (type == 0) {
			typeHolder.bind((LiveRoom)item);
		} else {
			videoHolder.bind((VideoItem)item);
		}
		return convertView;
	}
}
