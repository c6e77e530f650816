/*
 * Shows a pull-to-refresh list of game categories, each a TabGroup holding CategoryVideoItem
 * entries. onResume calls loadData, which starts a request only while the list is empty, while a
 * pull requests again every time. The response returns through CategoryHandler, which calls
 * parseCategories to rebuild the shared categories list and then ends the refresh. CategoryAdapter
 * draws that same list, and onCreateView must run before any request because both request and
 * parse use its views.
 */
package com.garsatix.chiochio.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.model.CategoryVideoItem;
import com.garsatix.chiochio.model.SectionViewHolder;
import com.garsatix.chiochio.model.TabGroup;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCategoryFragment extends BaseFragment {

	private ProgressBar progressBar;
	PullToRefreshListView listView;

	/**
	 * Raw list of TabGroup objects; parseCategories fills it and CategoryAdapter reads it, so each
	 * change must be followed by notifyDataSetChanged.
	 */
	private List categories = new ArrayList();
	private CategoryAdapter adapter;
	
	/**
	 * Created as a field initializer, so this Handler is bound to the Looper of the thread that
	 * constructs the fragment, and parseCategories runs there.
	 */
	Handler handler = new CategoryHandler(this);
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.pull_to_refresh_listview_layout, null);
		progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
		
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listView);
		listView.setOnRefreshListener(new CategoryRefreshListener(this));
		
		adapter = new CategoryAdapter();
		listView.setAdapter(adapter);

		return view;
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		loadData();
	}
	
	public void loadData() {
		// Categories survive pause and resume, so returning reuses them; a successful but empty
		// response leaves the list empty and the next resume requests again.
		if (categories.isEmpty()) {
		   requestCategories();
		}
	}
	
	@Override
	public void onPause() {

		super.onPause();
	}
	
	public void requestCategories() {
		
		// progressBar is assigned in onCreateView; the bar stays visible until parseCategories
		// hides it.
		progressBar.setVisibility(View.VISIBLE);
		RequestThread request = new RequestThread(getActivity(), handler, false);
		String urlString = AppConfig.apiBaseUrl+"GameClassifyPage";
		request.setUrl(urlString);
		request.start();
	}
	
	/**
	 * Rebuilds categories from a response like
	 * {"status":"1","info":...,"data":[{"classify_id":"3","classify_name":...,"content":[...]}]};
	 * a null json means no response and only a network toast is shown.
	 */
	public void parseCategories(String json){
		 
		 if (json != null) {
			 try {
				 
				 JSONObject jsonObject = new JSONObject(json);
				 if (jsonObject != null) {
					 //解析已成功
					 String status = jsonObject.getString("status");
					 // getString throws when a key is absent, so both status and info must be
					 // present even on success, or the catch skips the whole parse.
					 String info = jsonObject.getString("info");
					 if (status != null && status.equals("1")) {
						 categories.clear();
						 //返回的数据类型为Array
						 JSONArray jsonArray = jsonObject.getJSONArray("data");
						 if (jsonArray != null) {
							 int length = jsonArray.length();
							 // An empty "data" array shows info instead, and the cleared list is
							 // shown.
							 if (length != 0) {
								 //解析每条记录
								 for (int i = 0; i < length; i++) {
									 JSONObject itemObject = (JSONObject) jsonArray.opt(i);
									 TabGroup group = null;
									 try {
										 // classify_id arrives as a string and goes through
										 // Integer.valueOf, so "3" gives id 3; a non-numeric id or
										 // missing name is caught here and leaves group null.
										 group = new TabGroup(Integer.valueOf(itemObject.getString("classify_id")), itemObject.getString("classify_name"));
									 } catch (NumberFormatException e) {
										 e.printStackTrace();
									 } catch (JSONException e) {
										 e.printStackTrace();
									 }
									 
									 JSONArray items = itemObject.getJSONArray("content");
									 int item_len = items.length();
									 if (item_len != 0) {
										 for (int j = 0; j < item_len; j++) {
											 JSONObject itemData = (JSONObject) items.opt(j);
											 CategoryVideoItem item = new CategoryVideoItem();
											 item.parse(itemData);
											 if (group != null) {
												 group.items.add(item);
											 }
										 }
									 }
									 categories.add(group);
								 }
							 }
							 else {
								 //若有错误提示，在Toast中显示
								 if (info != null) {
									 AppUtils.showToast(getActivity(), info);
								 }
							 }
						 }
								 
					} else {
						//解析结果为错
						//若有错误提示，在Toast中显示
						AppUtils.showToast(getActivity(), info);
					}
				}
			} catch (JSONException e) {
				// The adapter is still notified after this catch, so groups added before the
				// failure are shown.
				e.printStackTrace();
			}
			//通知UI
			adapter.notifyDataSetChanged(); //必须在UIThread中执行
		} else {
			//获取数据失败，Toast提示
			AppUtils.showToast(getActivity(), this.getString(R.string.check_net));
		}
		
		progressBar.setVisibility(View.GONE);

	}
	
	@Override
	public void handleEvent(Object... params) {
		super.handleEvent(params);
	}

	@Override
	public void handleAction(Object... params) {
		super.handleAction(params);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

    /**
     * Maps each TabGroup in categories to one row; item ids are positions, so they change whenever
     * the list is rebuilt.
     */
    public class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	TabGroup group = (TabGroup)categories.get(position);
            View view = convertView;
            SectionViewHolder viewHolder;
            // A new row inflates categroy_item_4_son once and keeps its SectionViewHolder in the
            // view tag; recycled rows fetch the holder back and are rebound.
            if (view == null) {
                viewHolder = new SectionViewHolder(GameCategoryFragment.this);
                view = LayoutInflater.from(getActivity()).inflate(R.layout.categroy_item_4_son, null);
                viewHolder.initCategoryViews(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (SectionViewHolder) view.getTag();
            }

            viewHolder.bindCategorySection(group);

            return view;
        }
    }
    
}
