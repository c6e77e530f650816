/*
 * Shows a grid of videos loaded in one of three modes chosen from the fragment arguments: an
 * anchor's videos, a keyword search, or one game's videos. onResume calls loadData, which starts
 * the matching request only while the videos list is empty. Each mode has its own Handler, bound
 * to the constructing thread's Looper, and each calls its parse method, which rebuilds the shared
 * videos list and notifies the HomeGridAdapter. Tapping a cell stores that VideoItem in AppBase's
 * videoCache and opens DemandVideoDetail.
 */
package com.garsatix.chiochio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.DemandVideoDetail;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.model.HomeGridAdapter;
import com.garsatix.chiochio.model.VideoItem;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoGridFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	ProgressBar progressBar;
	PullToRefreshGridView refreshGrid;
	private GridView gridView;
	
	/**
	 * Set to 2 by newSearchInstance; when it is 1, parseGameVideos and parseSearchVideos drop
	 * every entry of the "video" array.
	 */
	private int filter;
	private int gameId;
	/**
	 * Read by VideoGridRefreshListener to choose between a search and a game load.
	 */
	Boolean searchFlag;
	private Boolean searchAnchorFlag;
	private String gameName;
	private String searchKeywords;
	private String searchAnchorKeywords;
	/**
	 * Raw list of VideoItem; each parse method clears it on status 1 and refills it before
	 * notifying the adapter.
	 */
	private List videos = new ArrayList();
	private HomeGridAdapter adapter;
	
	/**
	 * One handler per request kind, so each response reaches the parser for that kind.
	 */
	Handler anchorHandler = new AnchorVideosHandler(this);
	Handler gameHandler = new GameVideosHandler(this);
	Handler searchHandler = new SearchVideosHandler(this);
	
    /**
     * Builds a game-mode fragment; it stores no search_anchor_keywords, so onCreate reads null for
     * that key.
     */
    public static VideoGridFragment newInstance(int gameId, String gameName, int filter) {
    	VideoGridFragment fragment = new VideoGridFragment();
    	Bundle args = new Bundle();
        args.putInt("game_id", gameId);
        args.putInt("filter", filter);
        args.putString("game_name", gameName);
        args.putBoolean("search_flag", false);
        args.putBoolean("search_anchor_flag", false);
        args.putString("search_keywords", "");
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Builds a search-mode fragment with game_id -1 and filter 2, so search results keep their
     * video entries.
     */
    public static VideoGridFragment newSearchInstance(String keywords) {
    	VideoGridFragment fragment = new VideoGridFragment();
    	Bundle args = new Bundle();
        args.putInt("game_id", -1);
        args.putInt("filter", 2);
        args.putString("game_name", "");
        args.putBoolean("search_flag", true);
        args.putBoolean("search_anchor_flag", false);
        args.putString("search_keywords", keywords);
        args.putString("search_anchor_keywords", "");
        fragment.setArguments(args);
        return fragment;
    }
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getArguments must be non-null here, so the fragment needs arguments like those the two
		// factories set.
		gameId = getArguments().getInt("game_id");
		gameName = getArguments().getString("game_name");
		filter = getArguments().getInt("filter");
		searchFlag = getArguments().getBoolean("search_flag");
		searchAnchorFlag = getArguments().getBoolean("search_anchor_flag");
		searchKeywords = getArguments().getString("search_keywords");
		searchAnchorKeywords = getArguments().getString("search_anchor_keywords");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.pull_to_refresh_gridview_layout, null);
		progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
		
		refreshGrid = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
		// Pulling is turned off, so loads normally start from onResume through loadData.
		refreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshGrid.setOnRefreshListener(new VideoGridRefreshListener(this));
	    
		gridView = refreshGrid.getRefreshableView();
		gridView.setOnItemClickListener(this);
	    
		adapter = new HomeGridAdapter(getActivity(), videos);
		gridView.setAdapter(adapter);
	    
		return view;
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		loadData();
	}
	
	/**
	 * Anchor mode wins over search, and game mode is the fallback; nothing is requested while
	 * videos holds items, so a resumed fragment keeps its grid, but an empty successful result is
	 * requested again on the next resume.
	 */
	public void loadData() {
		if (videos.isEmpty()) {
			if (searchAnchorFlag) {
				loadAnchorVideos();
			} else if (searchFlag) {
				searchVideos();
			} else {
		    	loadGameVideos();
			}
		}
	}
	
	@Override
	public void onPause() {

		super.onPause();
	}
	
	public void loadGameVideos() {
		
		progressBar.setVisibility(View.VISIBLE);
		RequestThread request = new RequestThread(getActivity(), gameHandler, false);
		// gameId goes in through %d, so gameId 7 gives the path GetGameLiveAndVideo/game_id/7.
		String urlString = AppConfig.apiBaseUrl+String.format("GetGameLiveAndVideo/game_id/%d", this.gameId);
		request.setUrl(urlString);
		request.start();
	}
	
	public void searchVideos() {
		
		progressBar.setVisibility(View.VISIBLE);
		// Uri.encode turns "a b" into "a%20b" and also escapes "/", so slashes typed in keywords
		// stay inside the segment.
		RequestThread request = new RequestThread(getActivity(), searchHandler, false);
		// searchKeywords is appended as one encoded path segment.
		String urlString = AppConfig.apiBaseUrl+"VideoSearch/content/"+Uri.encode(searchKeywords);
		request.setUrl(urlString);
		request.start();
	}
	
	public void loadAnchorVideos() {
		
		RequestThread request = new RequestThread(getActivity(), anchorHandler, false);
		// searchAnchorKeywords goes in unencoded, so anchor id 42 gives
		// getVideosByConditions/p/1/pnum/2/anchor_id/42; no progress bar is shown here, though
		// parseAnchorVideos hides it.
		String params = "getVideosByConditions"+String.format("/p/%d/pnum/%d/anchor_id/%s", 1, 2, searchAnchorKeywords);
		String urlString = AppConfig.apiBaseUrl+params;
		request.setUrl(urlString);
		request.start();
	}

	/**
	 * Replaces videos with one VideoItem per element of the "data" array; filter is not applied,
	 * and an empty array leaves the grid empty with no toast.
	 */
	public void parseAnchorVideos(String json){
		 
		 if (json != null) {
			 try {
				 
				 JSONObject jsonObject = new JSONObject(json);
				 if (jsonObject != null) {
					 //解析已成功
					 String status = jsonObject.getString("status");
					 // getString throws on a missing status or info, jumping to the catch before
					 // the list is cleared.
					 String info = jsonObject.getString("info");
					 if (status != null && status.equals("1")) {
						 // Cleared only on status 1, so an error response leaves the previous
						 // videos visible.
						 videos.clear();
						 //返回的数据类型为Array
						 JSONArray jsonArray = jsonObject.getJSONArray("data");
						 if (jsonArray != null) {
							 int length = 0;
							 if (jsonArray != null) {
								 length = jsonArray.length();
							 }
							 if (length != 0) {
								 //解析每条记录
								 for (int i = 0; i < length; i++) {
									 JSONObject itemObject = (JSONObject) jsonArray.opt(i);
									 VideoItem item = new VideoItem();
									 item.parse(itemObject);
									 videos.add(item);
								 }
							 }
							 
							 //通知UI
							 adapter.notifyDataSetChanged(); //必须在UIThread中执行
						 }
								 
					} else {
						//解析结果为错
						//若有错误提示，在Toast中显示
						if (info != null) {
							AppUtils.showToast(getActivity(), info);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			//获取数据失败，Toast提示
			AppUtils.showToast(getActivity(), this.getString(R.string.check_net));
		}
		
		// Runs after success, error and null input alike, hiding the bar shown by the game and
		// search loads.
		progressBar.setVisibility(View.GONE);

	}
	
	/**
	 * Expects data to be an object with "live" and "video" arrays; only "video" entries become
	 * grid items, and "live" only counts toward the empty-result toast.
	 */
	public void parseSearchVideos(String json){

		 if (json != null) {
			 try {
				 
				 JSONObject jsonObject = new JSONObject(json);
				 if (jsonObject != null) {
					 //解析已成功
					 String status = jsonObject.getString("status");
					 String info = jsonObject.getString("info");
					 if (status != null && status.equals("1")) {
						 videos.clear();
						 //返回的数据类型为Object
						 JSONObject jsonItems = jsonObject.getJSONObject("data");
						 if (jsonItems != null) {
							 // Both arrays are required; getJSONArray throws when either key is
							 // missing and the catch ends the parse.
							 JSONArray lives = jsonItems.getJSONArray("live");
							 JSONArray videoArray = jsonItems.getJSONArray("video");
							 int lives_length = 0;
							 if (lives != null) {
								 lives_length = lives.length();
							 }
							 int videos_length = 0;
							 if (videoArray != null) {
								 videos_length = videoArray.length();
							 }
							 // Example: 2 live and 5 video entries give 5 items with filter 2 and
							 // none with filter 1; the toast below fires only when both counts are
							 // 0.
							 if (videos_length != 0) {
								 //filter等于1时不显示视频
								 if (filter != 1) {
									 //解析每条记录
									 for (int i = 0; i < videos_length; i++) {
										 JSONObject itemObject = (JSONObject) videoArray.opt(i);
										 VideoItem item = new VideoItem();
										 item.parse(itemObject);
										 this.videos.add(item);
									 }
								 }
							 }
							 
							 //通知UI
							 adapter.notifyDataSetChanged(); //必须在UIThread中执行
							 
							 if (videos_length == 0 && lives_length == 0) {
								 //搜索结果为0，同时都为0
								 AppUtils.showToast(getActivity(), "暂时没有搜到，请更换关键字搜索");
							 }
						 }
								 
					} else {
						//解析结果为错
						//若有错误提示，在Toast中显示
						if (info != null) {
							AppUtils.showToast(getActivity(), info);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			//获取数据失败，Toast提示
			AppUtils.showToast(getActivity(), this.getString(R.string.check_net));
		}
		
		progressBar.setVisibility(View.GONE);

	}
	
	/**
	 * Reads the same data.live and data.video shape as parseSearchVideos; live entries are counted
	 * but not added, and no toast appears when both arrays are empty.
	 */
	public void parseGameVideos(String json){
		 
		 if (json != null) {
			 try {
				 
				 JSONObject jsonObject = new JSONObject(json);
				 if (jsonObject != null) {
					 //解析已成功
					 String status = jsonObject.getString("status");
					 String info = jsonObject.getString("info");
					 if (status != null && status.equals("1")) {
						 videos.clear();
						 //返回的数据类型为Object
						 JSONObject jsonItems = jsonObject.getJSONObject("data");
						 if (jsonItems != null) {
							 JSONArray lives = jsonItems.getJSONArray("live");
							 JSONArray videoArray = jsonItems.getJSONArray("video");
							 int lives_length = 0;
							 if (lives != null) {
								 lives_length = lives.length();
							 }
							 int videos_length = 0;
							 if (videoArray != null) {
								 videos_length = videoArray.length();
							 }
							 if (videos_length != 0) {
								 //filter等于1时不显示视频
								 if (filter != 1) {
									 //解析每条记录
									 for (int i = 0; i < videos_length; i++) {
										 JSONObject itemObject = (JSONObject) videoArray.opt(i);
										 VideoItem item = new VideoItem();
										 item.parse(itemObject);
										 this.videos.add(item);
									 }
								 }
							 }
							 
							 //通知UI
							 adapter.notifyDataSetChanged(); //必须在UIThread中执行
							 
						 }
								 
					} else {
						//解析结果为错
						//若有错误提示，在Toast中显示
						if (info != null) {
							AppUtils.showToast(getActivity(), info);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			//获取数据失败，Toast提示
			AppUtils.showToast(getActivity(), this.getString(R.string.check_net));
		}
		
		progressBar.setVisibility(View.GONE);

	}
	
    @Override
    public void onItemClick(AdapterView adapterView, View view, int index, long id) {
    	
    	// The Intent below carries no extras; the chosen item is stored in AppBase's videoCache
    	// before startActivity.
    	VideoItem item = (VideoItem)videos.get(index);
    	if (item != null) {
	    	//应用全局缓存
			AppBase.getInstance().videoCache = item;
			//打开详细信息
			Intent intent = new Intent(getActivity(), DemandVideoDetail.class);
			startActivity(intent);
			// Called right after startActivity so the right_in and fade_out animations apply to
			// this transition.
			getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
    	}
    }
    
	@Override
	public void onDestroy() {

		super.onDestroy();
	}
	
}
