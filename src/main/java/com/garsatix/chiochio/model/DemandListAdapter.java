/*
 * List adapter for the videos of one game. The constructor fires a network request whose reply
 * reaches the adapter through handler. parseResponse turns the reply into VideoItem rows and marks
 * the row whose id matches videoId, and getView draws that row with the pressed background.
 * selectedIndex is shared by the parse, the public setter and getView, so a change made through
 * the setter shows only after notifyDataSetChanged.
 */
package com.garsatix.chiochio.model;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsatix.chiochio.R;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.views.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items = new ArrayList();
	private int selectedIndex;
	private Handler handler;
	private String videoId;
	
	public DemandListAdapter(Context context, int gameId, String videoId) {
		this.handler = new DemandHandler(this);
		
		this.videoId = videoId;
		inflater = LayoutInflater.from(context);
		
		RequestThread thread = new RequestThread(context, handler, false);
		// With gameId 7 the URL is apiBaseUrl followed by "GetGameLiveAndVideo/game_id/7".
		thread.setUrl(AppConfig.apiBaseUrl + String.format("GetGameLiveAndVideo/game_id/%d", gameId));
		thread.start();
	}
	
	/**
	 * Only a reply whose "status" string is "1" replaces the items; any other reply keeps the
	 * current list.
	 */
	void parseResponse(String response) {
		try {
			if (response == null) {
				return;
			}
			JSONObject json = new JSONObject(response);
			if (json == null) {
				return;
			}
			String status = json.getString("status");
			if (status == null || !status.equals("1")) {
				return;
			}
			// Items are cleared before the videos are read, so a success reply with an empty
			// "video" array ends with an empty list.
			items.clear();
			JSONObject data = json.getJSONObject("data");
			if (data == null) {
				return;
			}
			
			JSONArray videos = data.getJSONArray("video");
			int length = videos == null ? 0 : videos.length();
			if (length == 0) {
				// 没有游戏类型对应的节目
			} else {
				// With ids a, b, c and videoId "b", selectedIndex becomes 1. With several matches
				// the last one wins; with none the earlier value stays. Each element must be a
				// JSON object whose parsed id is non-null.
				for (int i = 0; i < length; i++) {
					JSONObject videoJson = (JSONObject) videos.opt(i);
					VideoItem item = new VideoItem();
					item.parse(videoJson);
					items.add(item);
					if (item.id.equals(videoId)) {
						selectedIndex = i;
					}
				}
			}
			notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
		// The position doubles as the id, so ids are not stable across reloads.
		return position;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DemandItemHolder holder;
		// Views are inflated once and then reused; the holder in the tag spares repeated
		// findViewById calls.
		if (convertView == null) {
			holder = new DemandItemHolder();
			convertView = inflater.inflate(R.layout.demand_item, null);
			holder.thumb = (RemoteImageView)convertView.findViewById(R.id.video_thumbnail);
			holder.gameName = (TextView)convertView.findViewById(R.id.game_name);
			holder.videoName = (TextView)convertView.findViewById(R.id.video_name);
			holder.itemLayout = convertView.findViewById(R.id.demand_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (DemandItemHolder) convertView.getTag();
		}
		VideoItem item = (VideoItem) items.get(position);
		if (item != null) {
			holder.thumb.loadImage(item.thumbnailUrl, false);
			holder.gameName.setText(item.gameName);
			holder.videoName.setText(item.name);
			// Both branches set the background, because a reused view would otherwise keep the
			// highlight of the row it showed before.
			if (selectedIndex == position) {
				holder.itemLayout.setBackgroundResource(R.color.background_tab_pressed);
			} else {
				holder.itemLayout.setBackgroundResource(android.R.color.transparent);
			}
	 	}
		return convertView;
	}

	class DemandItemHolder {
		RemoteImageView thumb;
		TextView gameName;
		TextView videoName;
		View itemLayout;
	}
	
}
