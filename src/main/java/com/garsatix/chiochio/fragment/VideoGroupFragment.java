/*
 * Video-group list screen. On resume it fetches the groups if none are loaded. VideoGroupHandler
 * hands the reply to parseVideoGroups, which appends one BoundedGroup per category together with
 * its VideoItems, and VideoGroupAdapter shows one row per group. A pull clears the list and
 * fetches again. handleEvent takes a group and opens its category screen; handleAction takes a
 * video and opens its detail screen.
 */
package com.garsatix.chiochio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.DemandVideoDetail;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.VideosByCateogryActivity;
import com.garsatix.chiochio.model.BoundedGroup;
import com.garsatix.chiochio.model.SectionViewHolder;
import com.garsatix.chiochio.model.VideoItem;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.LiveLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoGroupFragment extends BaseFragment {
	ProgressBar progressBar;
	PullToRefreshListView listView;
	VideoGroupAdapter adapter;
	private int page = 1;
	/**
	 * parseVideoGroups only appends and never clears. For that reason a fetch happens only while
	 * this list is empty, or after a pull has cleared it.
	 */
	List<BoundedGroup> videoGroups = new ArrayList<BoundedGroup>();
	/**
	 * Replies from fetchVideoGroups go to VideoGroupHandler, which parses them, ends the refresh
	 * and hides the progress bar.
	 */
	Handler messageHandler = new VideoGroupHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View categoryView = inflater.inflate(R.layout.pull_to_refresh_listview_layout, null);
		progressBar = (ProgressBar) categoryView.findViewById(R.id.progress_bar);
		listView = (PullToRefreshListView) categoryView.findViewById(R.id.pull_to_refresh_listView);
		listView.setOnRefreshListener(new VideoGroupRefreshListener(this));
		adapter = new VideoGroupAdapter();
		listView.setAdapter(adapter);
		return categoryView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows from the current list before deciding whether to fetch, so a resumed
		// fragment that already has data makes no request.
		adapter.notifyDataSetChanged();
		loadIfEmpty();
	}

	/**
	 * VideoGroupHandler hides the progress bar shown here once the reply arrives.
	 */
	public void loadIfEmpty() {
		if (videoGroups.isEmpty()) {
			progressBar.setVisibility(View.VISIBLE);
			fetchVideoGroups();
		}
	}

	public void fetchVideoGroups() {
		RequestThread vRequestThread = new RequestThread(getActivity(), messageHandler, false);
		// No keys or values are set, so the request carries only the URL. String.format with no
		// arguments returns "videogroup" unchanged.
		vRequestThread.setUrl(AppConfig.apiBaseUrl + String.format("videogroup"));
		vRequestThread.start();
	}

	/**
	 * A status of "1" with a data array appends groups, and any other status toasts the server's
	 * info. Null content toasts check_net and leaves the adapter untouched.
	 */
	public void parseVideoGroups(String webContent) {
		if (webContent != null) {
			try {
				JSONObject jobj = new JSONObject(webContent);
				if (jobj != null) {
					String rtn_stat = jobj.getString("status");
					String rtn_msg = jobj.getString("info");
					if (rtn_stat != null && rtn_stat.equals("1")) {
						JSONArray jarr = jobj.getJSONArray("data");
						int length = jarr.length();
						// Example: data with two categories holding 3 and 0 videos appends two
						// groups, the second with an empty item list. Groups without videos are
						// still listed.
						if (length > 0) {
							for (int i = 0; i < length; i++) {
								// A JSONException partway through, such as a missing "videos" key,
								// stops the loop but keeps the groups already appended.
								// classify_id arrives as a string and is parsed to an int.
								JSONObject jo = (JSONObject) jarr.opt(i);
								BoundedGroup section = new BoundedGroup(Integer.valueOf(jo.getString("classify_id")),
										jo.getString("classify_name"));
								JSONArray videoArray = jo.getJSONArray("videos");
								int videoCount = videoArray.length();
								if (videoCount != 0) {
									VideoItem video;
									for (int j = 0; j < videoCount; j++) {
										JSONObject videoObject = (JSONObject) videoArray.opt(j);
										video = new VideoItem();
										video.parse(videoObject);
										if (section != null)
											section.items.add(video);
									}
								}
								videoGroups.add(section);
							}
						}
					} else {
						if (rtn_msg != null) {
							AppUtils.showToast(getActivity(), rtn_msg);
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Also runs after a status or parse error, so any rows already added are still shown.
			adapter.notifyDataSetChanged();
		} else {

			AppUtils.showToast(getActivity(), getString(R.string.check_net));
		}
	}

	public class VideoGroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return videoGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return videoGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new SectionViewHolder is made only when convertView is null and
			// is kept in the view's tag; otherwise the tagged holder is reused and bound to this
			// position's group.
			SectionViewHolder holder = null;
			LiveLog.error("mitong1231", "position:" + position);
			BoundedGroup category = videoGroups.get(position);
			if (convertView == null) {
				holder = new SectionViewHolder(VideoGroupFragment.this);
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.video_group_4_son,
						null);
				holder.initViews(convertView);
				convertView.setTag(holder);
			} else {
				holder = (SectionViewHolder) convertView.getTag();
			}
			holder.bindVideoSection(category);
			return convertView;
		}

	}

	@Override
	public void handleEvent(Object... args) {
		// The super call reaches BaseFragment's empty hook. args[0] must be a BoundedGroup; its
		// title and id go to VideosByCateogryActivity as category_name and category_id.
		super.handleEvent(args);
		BoundedGroup section = (BoundedGroup) args[0];
		Intent i = new Intent(getActivity(), VideosByCateogryActivity.class);
		i.putExtra("category_name", section.title);
		i.putExtra("category_id", section.id);
		this.startActivity(i);
		getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}

	@Override
	public void handleAction(Object... args) {
		super.handleAction(args);
		VideoItem video = (VideoItem) args[0];
		// The video is stored in AppBase.videoCache before the null check, so a null or URL-less
		// video still replaces the cache but opens nothing. The detail activity is started with no
		// extras.
		AppBase.getInstance().videoCache = video;
		if (video != null && video.url != null) {
			this.startActivity(new Intent(getActivity(), DemandVideoDetail.class));
			getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
