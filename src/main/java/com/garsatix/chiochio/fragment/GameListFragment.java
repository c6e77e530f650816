/*
 * Shows one game category as a pull-to-refresh grid, fetching ten games per request. onResume
 * starts the first load when the list is empty, and loadGames runs a RequestThread whose reply
 * reaches GameListHandler. That handler calls handleGameList, ends the refresh and hides the
 * spinner. handleGameList appends parsed items to games and moves page forward, so each later pull
 * through GameRefreshListener asks for the next page and adds to the grid rather than replacing
 * it. GameAdapter and onItemClick read the same games list by position.
 */
package com.garsatix.chiochio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.garsatix.chiochio.AllGameVideosActivity;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.model.CategoryVideoItem;
import com.garsatix.chiochio.model.GridItemHolder;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GameAdapter adapter;
    PullToRefreshGridView pullRefreshGrid;
    private GridView gridView;
    ProgressBar progressBar;
    /**
     * Raw list of CategoryVideoItem, filled only by handleGameList and read by position in the
     * adapter and click handler, so both depend on its order.
     */
    private List games;
    private int categoryId;
    /**
     * Next page number to request. It starts at 1 and goes up by one after each reply whose status
     * is "1", even when that page comes back empty.
     */
    private int page = 1;

    /**
     * Created with the fragment, so it is bound to the looper of the thread that built it; replies
     * from RequestThread come back through it.
     */
    Handler handler = new GameListHandler(this);

    /**
     * Stores the category id in the arguments bundle under game_category_id, which onCreate reads
     * back; create the fragment this way, or getArguments() in onCreate returns null.
     */
    public static GameListFragment newInstance(int categoryId) {
        GameListFragment fragment = new GameListFragment();
        Bundle args = new Bundle();
        args.putInt("game_category_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        games = new ArrayList();
        categoryId = getArguments().getInt("game_category_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pull_to_refresh_gridview_layout, null);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        pullRefreshGrid = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
        pullRefreshGrid.setOnRefreshListener(new GameRefreshListener(this));
        gridView = pullRefreshGrid.getRefreshableView();
        gridView.setOnItemClickListener(this);

        adapter = new GameAdapter();
        gridView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while nothing is held, so returning to the fragment after a successful load
        // keeps the list and page as they were.
        if (games.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            loadGames();
        }
    }

    public void loadGames() {
        RequestThread requestThread = new RequestThread(getActivity(), handler, false);
        // Example: page 2 and category 7 give GetGamelist/p/2/pnum/10/gameclassify_id/7 appended
        // to apiBaseUrl.
        requestThread.setUrl(AppConfig.apiBaseUrl + String.format("GetGamelist/p/%d/pnum/10/gameclassify_id/%d", page, categoryId));
        requestThread.start();
    }

    /**
     * Runs on the handler's thread. A null reply means the request failed and shows the network
     * toast. Otherwise status "1" appends each parsed item, an empty data array shows info
     * instead, and any other status shows info when present.
     */
    public void handleGameList(String json) {
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj != null) {
                    String status = obj.getString("status");
                    String info = obj.getString("info");
                    if (status != null && status.equals("1")) {
                        // Advanced before the array is read, so a reply with status "1" but a
                        // missing data field still moves to the next page.
                        ++page;
                        JSONArray data = obj.getJSONArray("data");
                        int size = data.length();
                        if (size == 0) {
                            AppUtils.showToast(getActivity(), info);
                        } else {
                            for (int i = 0; i < size; ++i) {
                                JSONObject gameObj = (JSONObject) data.opt(i);
                                CategoryVideoItem game = new CategoryVideoItem();
                                game.parse(gameObj);
                                games.add(game);
                            }
                        }
                    } else {
                        if (info != null) {
                            AppUtils.showToast(getActivity(), info);
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse error is only logged. The adapter is still notified below, with whatever
                // items were added before the error.
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        } else {
            AppUtils.showToast(getActivity(), getString(R.string.check_net));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes games directly; the chosen game's name and id go to
        // AllGameVideosActivity.
        CategoryVideoItem game = (CategoryVideoItem) games.get(position);
        Intent intent = new Intent(getActivity(), AllGameVideosActivity.class);
        intent.putExtra("game_name", game.name);
        intent.putExtra("game_id", game.id);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
    }

    class GameAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int i) {
            return games.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            CategoryVideoItem game = (CategoryVideoItem) games.get(i);
            GridItemHolder viewHolder = null;
            // Recycled cells keep their GridItemHolder in the view tag, so inflation and view
            // lookup happen once per cell.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.grid_type_item, null);
                viewHolder = new GridItemHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GridItemHolder) convertView.getTag();
            }
            viewHolder.bind(game);
            return convertView;
        }
    }
}
