/*
 * Shows the videos of one category in a paged grid. The activity sets the title from category_name
 * and adds CategoryVideosFragment. The fragment asks for 32 items per page through RequestThread,
 * and the reply comes back to VideoListHandler. parseVideoPage appends the items to videoList,
 * which the grid adapter reads directly. categoryId is static, so every fragment uses the value
 * from the most recent onCreate.
 */
package com.garsatix.chiochio;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.garsatix.chiochio.model.VideoItem;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.views.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosByCateogryActivity extends BaseActivity {
    /**
     * Because this field is static, opening a second category changes the id that an earlier
     * screen's fragment requests next.
     */
    private static int categoryId;
    private String categoryName;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        categoryName = getIntent().getStringExtra("category_name");
        categoryId = getIntent().getIntExtra("category_id", 0);
        setContentView(R.layout.title_fragment_container_layout);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.top_layout_title)).setText(categoryName);
        // A new fragment is added on each onCreate of the activity.
        fragmentManager.beginTransaction().add(
                R.id.main_fragment_container, new CategoryVideosFragment()).commit();
    }

    public void backAction(View backBtn) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
    }

    public static class CategoryVideosFragment extends Fragment {
        PullToRefreshGridView pullRefreshGrid;
        private GridView gridView;
        private VideoGridAdapter gridAdapter;
        ProgressBar progressBar;
        /**
         * This is the next page to request. It starts at 1 and advances only when a page returns
         * items.
         */
        int page;
        /**
         * It is created in onCreate rather than in the constructor. The adapter and the parse code
         * both read this same list.
         */
        List videoList;
        Handler requestHandler;

        public CategoryVideosFragment() {
            page = 1;
            requestHandler = new VideoListHandler(this);

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            videoList = new ArrayList();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            View root = inflater.inflate(
                    R.layout.pull_to_refresh_gridview_layout, null);
            progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
            pullRefreshGrid = (PullToRefreshGridView) root
                    .findViewById(R.id.pull_refresh_grid);
            pullRefreshGrid
                    .setOnRefreshListener(new VideoListRefreshListener(this));
            gridView = (GridView) pullRefreshGrid.getRefreshableView();
            gridView.setOnItemClickListener(new VideoListItemClickListener(
                    this));
            gridAdapter = new VideoGridAdapter();
            gridView.setAdapter(gridAdapter);
            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            // The adapter is refreshed first so existing rows redraw. A request is sent only when
            // the list is still empty.
            gridAdapter.notifyDataSetChanged();
            loadIfEmpty();
        }

        public void loadIfEmpty() {
            if (videoList.isEmpty()) {
                progressBar.setVisibility(View.VISIBLE);
                requestNextPage();
            }
        }

        /**
         * For example, page 3 and category 5 give apiBaseUrl +
         * "videoPage/p/3/pnum/32/gameclassify_id/5".
         */
        public void requestNextPage() {
            RequestThread thread = new RequestThread(this.getActivity(),
                    requestHandler, false);
            thread.setUrl(new StringBuilder(String.valueOf(AppConfig.apiBaseUrl)).append(
                    String.format("videoPage/p/%d/pnum/32/gameclassify_id/%d",
                            page, categoryId)).toString());
            thread.start();
        }

        /**
         * Page 1 clears the list before adding, so a reload from page 1 replaces the items instead
         * of adding to them. An empty page leaves page unchanged, so the next call asks for the
         * same page again. A null reply only shows the check_net toast and does not notify the
         * adapter.
         */
        public void parseVideoPage(String webContent) {
            if (webContent != null) {
                try {
                    JSONObject webObject = new JSONObject(webContent);
                    if (webObject != null) {
                        String statusStr = webObject.getString("status");
                        String infoStr = webObject.getString("info");
                        if ((statusStr != null) && (statusStr.equals("1"))) {
                            if (page == 1) {
                                videoList.clear();
                            }
                            JSONArray videoArray = webObject
                                    .getJSONArray("data");
                            int videoCnt = videoArray.length();
                            if (videoCnt != 0) {
                                page = page + 1;
                            }
                            for (int i = 0; i < videoCnt; i++) {
                                JSONObject videoObject = (JSONObject) videoArray
                                        .opt(i);
                                VideoItem videoItem = new VideoItem();
                                videoItem.parse(videoObject);
                                videoList.add(videoItem);
                            }
                        } else {
                            if (infoStr != null) {
                                AppUtils.showToast(this.getActivity(), infoStr);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after errors as well, so the grid always matches videoList after a
                // non-null reply.
                gridAdapter.notifyDataSetChanged();
            } else {
                AppUtils.showToast(this.getActivity(),
                        this.getString(R.string.check_net));
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        class VideoGridAdapter extends BaseAdapter {
            final CategoryVideosFragment fragment = CategoryVideosFragment.this;
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            /**
             * The count and the items come straight from the fragment's videoList, and each row's
             * id is its position.
             */
            public int getCount() {
                return videoList.size();
            }

            public Object getItem(int position) {
                return videoList.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            /**
             * Recycled views reuse the holder stored in their tag, so the view lookups run only
             * once for each inflated row.
             */
            public View getView(int position, View convertView, ViewGroup parent) {
                VideoItemHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(
                            R.layout.video_mall_item, null);
                    holder = new VideoItemHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (VideoItemHolder) convertView.getTag();
                }
                holder.bind((VideoItem) videoList.get(position));
                return convertView;
            }

            class VideoItemHolder {
                final VideoGridAdapter adapter = VideoGridAdapter.this;
                RemoteImageView thumbnail;
                TextView titleText;
                ImageView playButton;
                TextView moreButton;

                public VideoItemHolder(View view) {
                    thumbnail = (RemoteImageView) view
                            .findViewById(R.id.child_thumbnail);
                    titleText = (TextView) view
                            .findViewById(R.id.child_textlabel);
                    playButton = (ImageView) view
                            .findViewById(R.id.video_play_button);
                    moreButton = (TextView) view
                            .findViewById(R.id.game_more_button);

                }

                /**
                 * Listeners are set again on every bind, so a recycled row acts on the video it
                 * now shows.
                 */
                public void bind(VideoItem video) {
                    thumbnail.loadImage(video.thumbnailUrl, false);
                    titleText.setText(video.name);
                    playButton.setEnabled(true);
                    playButton.setOnClickListener(new VideoPlayClickListener(
                            this, video));
                    moreButton.setOnClickListener(new VideoGameClickListener(
                            this, video));
                }
            }
        }
    }
}
