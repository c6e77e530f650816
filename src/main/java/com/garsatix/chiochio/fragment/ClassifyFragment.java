/*
 * Shows a pull-to-refresh list of classify groups, each holding live rooms, fetched from the
 * "AnchorClassifyPage" endpoint. onCreateView builds the list and adapter, onResume triggers
 * loadIfEmpty, requestClassifies starts a RequestThread reporting to the handler, and
 * handleClassifyResponse turns the JSON into SectionGroup objects in classifyGroups. The adapter
 * reads classifyGroups directly, so any change to that list must be followed by
 * notifyDataSetChanged. Tapping a room through openRoomDetail publishes it on AppBase and opens
 * RoomDetailActivity.
 */
package com.garsatix.chiochio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.RoomDetailActivity;
import com.garsatix.chiochio.model.LiveRoom;
import com.garsatix.chiochio.model.SectionGroup;
import com.garsatix.chiochio.model.SectionHolder;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyFragment extends Fragment {

	/**
	 * Untyped list shared with the adapter; every element is cast to SectionGroup in getView, so
	 * only SectionGroup values may be added.
	 */
	private List classifyGroups = new ArrayList();

	/**
	 * Passed to every RequestThread this fragment starts, so responses come back on the main
	 * thread's looper.
	 */
	Handler handler = new ListMessageHandler(this);
	private ProgressBar progressBar;
	private ClassifyAdapter adapter;

	PullToRefreshListView listView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle saveInstances) {
		super.onCreate(saveInstances);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_to_refresh_listview_layout,
				null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh_listView);
		listView.setOnRefreshListener(new ListRefreshListener(this));
		adapter = new ClassifyAdapter();
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadIfEmpty();
	}

	/**
	 * Only fetches while nothing is loaded, so returning to the fragment after a successful load
	 * does not hit the network again; a load that produced no groups retries on each resume.
	 */
	public void loadIfEmpty() {
		if (classifyGroups.isEmpty()) {
			requestClassifies();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The room is handed over through the app-wide currentRoom field, not as an intent extra; a
	 * null room does nothing.
	 */
	public void openRoomDetail(LiveRoom room) {
		if (room != null) {
			AppBase.getInstance().currentRoom = room;
			Intent intent = new Intent(getActivity(), RoomDetailActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.right_in,
					android.R.anim.fade_out);
		}
	}

	public void refreshList() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * The progress bar may still be null if this runs before onCreateView, hence the guard.
	 */
	public void requestClassifies() {
		if (progressBar != null) {
			progressBar.setVisibility(ProgressBar.VISIBLE);
		}
		String url = AppConfig.apiBaseUrl + "AnchorClassifyPage";
		RequestThread thread = new RequestThread(getActivity(), handler, false);
		thread.setUrl(url);
		thread.start();
	}

	/**
	 * A null response means no content arrived and shows the network hint. Status "1" replaces the
	 * whole list; any other status shows the server's info text and leaves the old list in place.
	 * For example {"status":"1","data":[]} clears the list and toasts info.
	 */
	public void handleClassifyResponse(String response) {
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject != null) {
					String status = jsonObject.getString("status");
					String info = jsonObject.getString("info");
					if (status != null && status.equals("1")) {
						// Cleared before parsing, so a JSON error part way through leaves only the
						// groups parsed so far.
						classifyGroups.clear();

						JSONArray array = jsonObject.getJSONArray("data");
						if (array != null) {
							int len = array.length();
							if (len != 0) {
								for (int j = 0; j < len; j++) {
									JSONObject groupObject = (JSONObject) array
											.opt(j);
									SectionGroup group = null;
									try {
										// classify_id arrives as a string and is converted with
										// Integer.valueOf; "12" gives 12, while "abc" throws and
										// leaves group null.
										group = new SectionGroup(
												Integer.valueOf(groupObject
														.getString("classify_id")),
												groupObject
														.getString("classify_name"));
									} catch (NumberFormatException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									JSONArray roomArray = groupObject
											.getJSONArray("content");
									int roomCount = roomArray.length();
									if (roomCount != 0) {
										for (int i = 0; i < roomCount; i++) {
											JSONObject roomObject = (JSONObject) roomArray
													.opt(i);
											LiveRoom room = new LiveRoom();
											// Marked before parse so the room knows it came from a
											// classify listing.
											room.fromClassify = true;
											room.parse(roomObject);
											if (group != null) {
												group.items.add(room);
											}
										}
									}
									classifyGroups.add(group);
								}
							} else {
								// Status "1" with an empty data array is reported with the
								// server's info message.
								if (info != null) {
									AppUtils.showToast(getActivity(), info);
								}
							}
						}
					} else {
						AppUtils.showToast(getActivity(), info);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after both success and JSON failure so the list always reflects classifyGroups.
			adapter.notifyDataSetChanged();
		} else {
			AppUtils.showToast(getActivity(), getString(R.string.check_net));
		}
		progressBar.setVisibility(ProgressBar.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Row count and items come straight from classifyGroups; item ids are just positions.
	 */
	public class ClassifyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return classifyGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return classifyGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SectionGroup section = (SectionGroup) classifyGroups.get(position);
			SectionHolder holder;
			// Recycled rows keep their SectionHolder in the view tag, so views are looked up only
			// once per inflated row.
			if (convertView == null) {
				holder = new SectionHolder(ClassifyFragment.this);
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.categroy_item_2_son, null);
				holder.bindViews(convertView);
				convertView.setTag(holder);
			} else {
				holder = (SectionHolder) convertView.getTag();
			}
			holder.bind(section);
			return convertView;
		}
	}
}
