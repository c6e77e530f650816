/*
 * Shows a pull-to-refresh list with two sections: up to two upcoming anchor schedules, then the
 * live rooms of one category, two rooms per row. The three filter values given to newInstance
 * select what the room request asks the server for. loadLiveRooms and loadAnchorSchedules start
 * RequestThreads whose replies reach handlers, and those handlers call the parse methods. The
 * parse methods refill the shared lists, append a marker item with type -1, and notify
 * LiveAdapter. The adapter draws rows only when a list ends in that marker, so rows stay blank
 * until a full parse has finished.
 */
package com.garsatix.chiochio.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.RoomDetailActivity;
import com.garsatix.chiochio.model.CategoryHolder;
import com.garsatix.chiochio.model.LiveRoom;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.LiveLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Holds LiveRoom objects filled by parseLiveRooms. After a successful parse its last element
	 * is always a marker with type -1, which is not a real room.
	 */
	private List liveRooms;
	
	/**
	 * Next page number for the room request. reloadData and RefreshListener reset it to 1, and
	 * parseLiveRooms advances it only when a page holds rooms.
	 */
	int page = 1;
	/**
	 * Most schedule entries kept from one response. With 2, anchorSchedules holds at most two
	 * entries plus the end marker, matching the two schedule rows at positions 1 and 2.
	 */
	private int pageSize=2;
	private int loadedCount=0;
	
	/**
	 * Fixed rows before the room rows: a header at 0, schedule rows at 1 and 2, and a header at 3.
	 * Room row n is therefore at position n+4.
	 */
	private final int sectionCount = 4;
	
	PullToRefreshListView listView;
	ProgressBar progressBar;

	private Boolean enabled = true;

	private LiveAdapter adapter;
	
	private List anchorSchedules;
	
	private Boolean dataLoaded;
	
	private int isLive;
	private int anchorCategoryId;
	private int gameId;
	

	Handler anchorScheduleHandler = new AnchorScheduleHandler(this);
	
	Handler liveRoomsHandler = new LiveRoomsHandler(this);

	/**
	 * Stores the three filter values in the arguments bundle, which onCreate reads back, so they
	 * survive fragment recreation.
	 */
	public static LiveListFragment newInstance(int gameId, int isLive, int anchorCategoryId) {
		LiveListFragment fragment = new LiveListFragment();

		Bundle b = new Bundle();
		b.putInt("is_live", isLive);
		b.putInt("game_id", gameId);
		b.putInt("anchor_category_id", anchorCategoryId);

		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both lists are created here, before any request starts, because the parse methods and
		// the adapter use them without creating them.
		liveRooms = new ArrayList();
		
		anchorSchedules = new ArrayList();

		// 初始化参数
		isLive = getArguments().getInt("is_live");
		anchorCategoryId = getArguments().getInt("anchor_category_id");
		gameId = getArguments().getInt("game_id");
		// Schedules are requested here and again by reloadData in onResume, so the first display
		// sends two schedule requests.
		loadAnchorSchedules();
		dataLoaded = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 加载布局
		View view = inflater.inflate(R.layout.live_pull_to_refresh_listview_layout, null);

		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

		// ListView
		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh_listView);

		// Set a Listener
		listView.setOnRefreshListener(new RefreshListener(this));
		
		adapter = new LiveAdapter();
		listView.setAdapter(adapter);

		return view;
	}

	@Override
	public void onResume() {
		// Every resume clears both lists and refetches from page 1, so returning to the screen
		// always reloads first-page data.
		reloadData();
		dataLoaded = false;
		super.onResume();
	}
	
	/**
	 * Clears both lists before the requests start. Any redraw before the replies arrive therefore
	 * finds no end marker and leaves the rows blank.
	 */
	public void reloadData()
	{
		page = 1;
		
		if (liveRooms != null) {
			liveRooms.clear();
		}
		
		if (anchorSchedules != null) {
			anchorSchedules.clear();
		}

		// 加载数据
		loadLiveRooms();
		loadAnchorSchedules();
	}



	/**
	 * Requests one page of 10 rooms, placing page, isLive, anchorCategoryId and gameId into the
	 * path in that order, with gameId sent as room_type. The reply goes to liveRoomsHandler.
	 */
	public void loadLiveRooms() {

		RequestThread wThread = new RequestThread(this.getActivity(),
				liveRoomsHandler, false);
		wThread.setUrl(AppConfig.apiBaseUrl
				+ String.format("livePage/p/%d/pnum/10/is_live/%d/anchorclassify_id/%d/room_type/%d", page, isLive, anchorCategoryId, gameId));
		wThread.start();
	}

	/**
	 * Fetches the schedule list; the reply goes to anchorScheduleHandler.
	 */
	public void loadAnchorSchedules() {

		RequestThread wThread = new RequestThread(this.getActivity(),
				anchorScheduleHandler, false);
		wThread.setUrl(AppConfig.apiBaseUrl + AppConfig.listUrlSuffix);
		wThread.start();
	}
	
	
	
/**
 * Replaces anchorSchedules with the first entries of the data array and appends the end marker.
 * Only status "1" changes the list; any other status shows info as a toast and keeps the old list.
 * A null body shows the network toast without a redraw.
 */
synchronized public void parseAnchorSchedule(String webContent) {
		
		if (null != webContent) {
			try {
				JSONObject obj = new JSONObject(webContent);
				if (obj != null) {
					String status = obj.getString("status");
					String info = obj.getString("info");
					if (status != null && status.equals("1")) {
						anchorSchedules.clear();
						JSONArray anchorScheduleArray = obj.getJSONArray("data");
						
						int count = anchorScheduleArray.length();
						
						// Example: 5 entries in data give loadedCount 2, 1 entry gives 1, and an
						// empty array gives 0, which leaves only the marker.
						if(count>pageSize)
						{
							loadedCount=pageSize;
						}
						else
						{
							loadedCount=count;
						}
						
						for (int i = 0; i < loadedCount; i++) 
						{
							JSONObject anchorScheduleData = (JSONObject) anchorScheduleArray.opt(i);
							
							// An entry is added even when its fields cannot be read, leaving
							// nickname or playTime null, so the entry order still follows the
							// array.
							AnchorSchedule anchorSchedule = new AnchorSchedule();
							if (anchorScheduleData != null) {

								try {
									anchorSchedule.nickname = (anchorScheduleData.getString("anchor_nickname"));
									anchorSchedule.playTime = (anchorScheduleData.getString("start-endplaytime"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							anchorSchedules.add(anchorSchedule);
						}
						
						// End marker: its type of -1 tells getView that the list is complete.
						AnchorSchedule anchorSchedule = new AnchorSchedule();
						anchorSchedule.nickname="end";
						anchorSchedule.playTime="end";
						anchorSchedule.type=-1;
						anchorSchedules.add(anchorSchedule);
						
						dataLoaded = true;

					} else {
						if (info != null) {
							AppUtils.showToast(getActivity(), info);
						}
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Runs after a successful, failed or unparsable reply, so the list redraws whenever a
			// body arrived.
			adapter.notifyDataSetChanged();
		} else {
			AppUtils.showToast(getActivity(),
					getString(R.string.check_net));
		}

	}


	/**
	 * Replaces liveRooms with this page's rooms plus a type -1 marker. Because the list is cleared
	 * first, only the last fetched page is shown. Any exception after the clear is caught and can
	 * leave the list without its marker, which hides the room rows.
	 */
	synchronized public void parseLiveRooms(String webContent) {
		
		if (null != webContent) {
			try {
				JSONObject obj = new JSONObject(webContent);
				if (obj != null) {
					String status = obj.getString("status");
					String info = obj.getString("info");
					if (status != null && status.equals("1")) {
						liveRooms.clear();
						JSONArray liveRoomsArray = obj.getJSONArray("data");
						
						int count = liveRoomsArray.length();
						
						if(count!=0)
						{
							page++;
							
							for (int i = 0; i < count; i++) 
							{
								JSONObject roomData = (JSONObject) liveRoomsArray.opt(i);
								
								LiveRoom liveRoom = new LiveRoom();
								if (roomData != null) {
									liveRoom.parse(roomData);
								}
								liveRooms.add(liveRoom);
							}
						}
						
						// 列表末尾的标记项
						LiveRoom liveRoom = new LiveRoom();
						liveRoom.type = -1;
						liveRooms.add(liveRoom);

					} else {
						if (info != null) {
							AppUtils.showToast(getActivity(), info);
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			adapter.notifyDataSetChanged();
		} else {
			AppUtils.showToast(getActivity(),
					getString(R.string.check_net));
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Maps the two lists onto rows: four fixed rows, then one row per pair of rooms.
	 */
	public class LiveAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public LiveAdapter() {
			inflater = (LayoutInflater) LiveListFragment.this
					.getActivity().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
		}

		
		@Override
		public int getItemViewType(int position) 
		{
			// Positions 0 and 3 are headers (type 0), positions 1 and 2 are schedule rows (type
			// 1), and every position from 4 on is a room pair (type 2).
			if(position==0||position==sectionCount-1)
			{
				return 0;
			}
			else if(position==1||position==2)
			{
				return 1;
			}
			else
			{
				return 2;
			}
		}

		@Override
		public int getViewTypeCount() 
		{
			// Must equal the number of distinct values getItemViewType returns, so ListView
			// recycles a row only into a row with the same layout.
			return 3;
		}
		

		@Override
		public int getCount() {
			// The marker counts in the size. Example: 5 rooms plus the marker give size 6, so 4 +
			// 3 = 7 rows; with only the marker, 1/2 = 0 and only the fixed rows remain.
			int nCount=sectionCount+liveRooms.size()/2;

			LiveLog.error("getView =", " nCount = "+String.valueOf(nCount));
			return nCount;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			int type = getItemViewType(position);
			
			LiveLog.error("getView", "getView " + position + " " + convertView
					+ " type = " + type);

			CategoryHolder holder;

			// 如果没有不缓存
			if (convertView == null) {
				// 新建一个容器对象
				holder = new CategoryHolder(LiveListFragment.this);
				
				switch(type)
				{
					case 0:
					{
						convertView = inflater.inflate(R.layout.title_section, null);
						break;
					}
					case 1:
					{
						convertView = inflater.inflate(R.layout.live_broadcast_item, null);
						break;
					}
					case 2:
					{
						convertView = inflater.inflate(R.layout.live_categroy_item_2_son, null);
						break;
					}
				}
				
				if(holder != null)
				{
					holder.bindAreas(convertView);
				}

				// 设置holder到convertView
				convertView.setTag(holder);
			} else {// 如果缓存，取得holder
				holder = (CategoryHolder) convertView.getTag();

			}
			
			switch(type)
			{
				case 0:
				{
					TextView  sectionTextView = (TextView) convertView.findViewById(R.id.section_name);
					View dividerLineView=  convertView.findViewById(R.id.divider_line);
					
					// Position 0 is the schedule header with its divider hidden; position 3 is the
					// live header with its divider shown.
					if(position==0)
					{
						sectionTextView.setText("直播预告");
						if(dividerLineView!=null)
						{
							dividerLineView.setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						sectionTextView.setText("正在直播");
						dividerLineView.setVisibility(View.VISIBLE);
					}
					
					break;
				}
				case 1:
				{
					TextView  nicknameTextView = (TextView) convertView.findViewById(R.id.roomname);
					TextView playTime = (TextView) convertView.findViewById(R.id.start_endplaytime);
					if(playTime!=null)
					{
						playTime.setVisibility(View.VISIBLE);
					}
					
					// Visibility is reset first because a recycled row may have been hidden by an
					// earlier call.
					convertView.setVisibility(View.VISIBLE);
					if(anchorSchedules == null||anchorSchedules.size()<1)
					{
						convertView.setVisibility(View.INVISIBLE);
						break;
					}
					
					// Rows render only when the list ends in the marker. With 1 element (marker
					// only), position 1 shows the no-schedule text and position 2 is hidden. With
					// 2 elements, position 1 shows entry 0 and position 2 is hidden. With 3
					// elements, positions 1 and 2 show entries 0 and 1.
					if(-1==((AnchorSchedule) anchorSchedules.get(anchorSchedules.size()-1)).type)
					{
						if(anchorSchedules.size()==1)
						{
							if(position==1)
							{
								if(nicknameTextView!=null)
								{
									nicknameTextView.setText(" 暂时没有直播计划");
								}
								if(playTime!=null)
								{
									playTime.setVisibility(View.INVISIBLE);
								}
							}
							else
							{
								convertView.setVisibility(View.INVISIBLE);
							}
						}
						else if(anchorSchedules.size()==2)
						{
							if(position==1)
							{
								AnchorSchedule anchorSchedule = (AnchorSchedule) anchorSchedules.get(0);
								if(anchorSchedule!=null)
								{
									if(nicknameTextView!=null)
									{
										nicknameTextView.setText("主播"+anchorSchedule.nickname);
										nicknameTextView.setSelected(true);
									}
									if(playTime!=null)
									{
										playTime.setText(anchorSchedule.playTime);
										playTime.setSelected(true);
										
									}
								}
							}
							else
							{
								convertView.setVisibility(View.INVISIBLE);
							}
						}
						else if(anchorSchedules.size()==3)
						{
							if(position==1)
							{
								AnchorSchedule anchorSchedule = (AnchorSchedule) anchorSchedules.get(0);
								if(anchorSchedule!=null)
								{
									if(nicknameTextView!=null)
									{
										nicknameTextView.setText("主播"+anchorSchedule.nickname);
										nicknameTextView.setSelected(true);
									}
									if(playTime!=null)
									{
										playTime.setText(anchorSchedule.playTime);
										playTime.setSelected(true);
									}
								}
							}
							else if(position==2)
							{
								AnchorSchedule anchorSchedule = (AnchorSchedule) anchorSchedules.get(1);
								if(anchorSchedule!=null)
								{
									if(nicknameTextView!=null)
									{
										nicknameTextView.setText("主播"+anchorSchedule.nickname);
										nicknameTextView.setSelected(true);
									}
									if(playTime!=null)
									{
										playTime.setText(anchorSchedule.playTime);
										playTime.setSelected(true);
									}
								}
							}
						}
					}
					else
					{
						convertView.setVisibility(View.INVISIBLE);
					}
					
					break;
				}
				case 2:
				{
					convertView.setVisibility(View.VISIBLE);
					
					LiveLog.error("getView2", "liveRoom.Size()="+liveRooms.size());
					
					// A size of 0 or 1 means no reply has arrived or only the marker is present,
					// so every room row is hidden.
					if(liveRooms == null||liveRooms.size()<=1)
					{
						convertView.setVisibility(View.INVISIBLE);
						break;
					}
					
					if(-1==((LiveRoom) liveRooms.get(liveRooms.size()-1)).type)
					{
						// The room row at position p shows entries 2(p-4) and 2(p-4)+1. Example:
						// with size 6, position 6 gives indices 4 and 5; 5 is the marker's index,
						// so liveRoom2 is null and the second area is hidden.
						int index1 = (position-(sectionCount))*2;
						int index2 = (position-(sectionCount))*2+1;
						
						LiveRoom liveRoom1;
						LiveRoom liveRoom2;
						
						
						// Indices must stay below size-1 so the marker is never handed to the
						// holder as a room.
						if(index1<liveRooms.size()-1)
						{
							
							LiveLog.error("getView3", "index1="+index1);

							liveRoom1 = ((LiveRoom) liveRooms.get(index1));
						}
						else
						{
							liveRoom1=null;
						}
						
						if(index2<liveRooms.size()-1)
						{
							LiveLog.error("getView3", "index2="+index2);
							liveRoom2 = ((LiveRoom) liveRooms.get(index2));
						}
						else
						{
							liveRoom2=null;
						}
						
						View view2 = convertView.findViewById(R.id.category_area2);
						
						if(view2!=null)
						{
							if(liveRoom2==null)
							{
								view2.setVisibility(View.INVISIBLE);
							}
							else
							{
								view2.setVisibility(View.VISIBLE);
							}
						}
						
						LiveLog.error("getView3", "setValues");
						if(liveRoom1!=null)
						{
							LiveLog.error("getView3", "current!=null");
						}
						if(liveRoom2!=null)
						{
							LiveLog.error("getView3", "next!=null");
						}
						
						// The holder fills both areas; either room may be null here.
						holder.bindItems(liveRoom1, liveRoom2);
					}
					else
					{
						convertView.setVisibility(View.INVISIBLE);
					}
					
					break;
					
				}
			}
			

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		AppUtils.showToast(getActivity(),  "onItemClick");

		LiveRoom currentLiveRoom = ((LiveRoom) liveRooms.get(position));

		if (currentLiveRoom != null) {
			AppBase.getInstance().currentRoom = currentLiveRoom;
			openRoomDetail(currentLiveRoom);
		}
	}
	
	/**
	 * The room reaches RoomDetailActivity only through AppBase.currentRoom, since the intent
	 * carries no extras. The new screen then slides in from the right.
	 */
	public void openRoomDetail(LiveRoom currentLiveRoom)
	{
		if (currentLiveRoom != null) {
			AppBase.getInstance().currentRoom = currentLiveRoom;
			Intent intent = new Intent(getActivity(), RoomDetailActivity.class);

			startActivity(intent);

			getActivity()
					.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
		}
	}

	/**
	 * Data for one schedule row. type stays 0 for real entries.
	 */
	class AnchorSchedule {
		// -1 标记列表末尾
		int type;
		String nickname;
		String playTime;
	}
	
}
