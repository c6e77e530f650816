/*
 * Lists the rooms the signed-in user has collected, fetched from the "mycoll" endpoint. onResume
 * loads only while the list is empty, and RoomListHandler passes the reply to parseRoomList, which
 * rebuilds rooms and refreshes RoomAdapter. Each row's collect button goes through
 * CollectClickListener, which records the row in pendingPosition for RoomCollectListener to act on
 * when CollectHelper reports back. Tapping a row stores the room in AppBase.currentRoom and opens
 * the room detail screen.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.RoomDetailActivity;
import com.garsatix.chiochio.model.LiveRoom;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.CollectHelper;
import com.garsatix.chiochio.views.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private PullToRefreshListView listView;
    /**
     * Backing list for RoomAdapter, holding LiveRoom objects. It is a raw list, so reads are cast.
     */
    List rooms = new ArrayList();
    RoomAdapter adapter;
    CollectHelper collectManager;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, which runs before onCreateView, so it exists before any row's collect
        // button can be clicked.
        collectManager = new CollectHelper(getActivity());
        collectManager.setCallback(new RoomCollectListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pull_to_refresh_listview_layout, null);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        listView = (PullToRefreshListView) root.findViewById(R.id.pull_to_refresh_listView);
        listView.setOnItemClickListener(this);
        adapter = new RoomAdapter();
        listView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only an empty list triggers a fetch, so returning to the screen reuses loaded rooms. A
        // list emptied by removals is fetched again.
        if (rooms.isEmpty()) {
            loadRooms();
        }
    }

    /**
     * Index of the row whose cancel-collect is in flight, or -1 when none is.
     */
    int pendingPosition = -1;

    /**
     * RequestThread replies come here and are forwarded to parseRoomList.
     */
    private Handler handler = new RoomListHandler(this);

    private void loadRooms() {
        String[] keys = { "user_id" };
        // The only request parameter is the signed-in user's id.
        String[] values = { AppBase.getInstance().userInfo.userId };
        RequestThread t = new RequestThread(getActivity(), handler, false);

        t.setUrl(AppConfig.apiBaseUrl + "mycoll");
        t.setKeys(keys);
        t.setValues(values);
        t.start();
    }

    void parseRoomList(String json) {
        // Cleared up front, so the list holds only this reply's rooms, and a failed or empty reply
        // leaves none behind.
        rooms.clear();
        if (json != null) {
            try {
                JSONObject map = new JSONObject(json);
                if (map != null) {
                    String status = map.getString("status");
                    String info = map.getString("info");
                    // getString throws JSONException when "status" or "info" is absent; the catch
                    // below prints it.
                    if (status.equals("1")) {
                        // success
                        JSONArray roomArray = map.getJSONArray("data");
                        if (roomArray.length() != 0) {
                            for (int m = 0; m < roomArray.length(); m++) {
                                JSONObject roomObject = (JSONObject) roomArray.opt(m);
                                LiveRoom room = new LiveRoom();
                                // Each entry becomes a LiveRoom through its own parse method and
                                // is appended in server order.
                                room.parse(roomObject);
                                rooms.add(room);
                            }
                        }
                        // Refreshes the view even when "data" was empty, so stale rows disappear.
                        adapter.notifyDataSetChanged();
                    } else {
                        // error, show info to user
                        if (info != null) {
                            AppUtils.showToast(getActivity(), info);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null body gets the check_net message as a toast.
            AppUtils.showToast(getActivity(), getString(R.string.check_net));
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The pull-to-refresh list counts its header row as position 0, so tapped position 1 is
        // rooms index 0.
        LiveRoom room = (LiveRoom) rooms.get(position - 1);
        if (room != null) {
            // The chosen room is stored in AppBase.currentRoom; the intent below carries no
            // extras.
            AppBase.getInstance().currentRoom = room;

            Intent intent = new Intent(getActivity(), RoomDetailActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caches a row's views in the row's tag, so recycled rows skip findViewById. bind refills them
     * for the current room.
     */
    class RoomViewHolder {
        // enclosing fragment, reached from CollectClickListener
        final RoomListFragment fragment = RoomListFragment.this;
        RemoteImageView image;
        TextView title;
        TextView gameName;
        TextView onlineNumber;
        TextView anchorName;
        ImageView collectButton;

        public RoomViewHolder(View v) {
            image = (RemoteImageView) v.findViewById(R.id.room_image);
            title = (TextView) v.findViewById(R.id.room_title);
            gameName = (TextView) v.findViewById(R.id.room_game_name);
            onlineNumber = (TextView) v.findViewById(R.id.room_online_number);
            anchorName = (TextView) v.findViewById(R.id.room_anchor_name);
            collectButton = (ImageView) v.findViewById(R.id.room_coll_btn);
        }

        public void bind(final LiveRoom room, final int position) {
            image.loadImage(room.thumbnailUrl, false);
            title.setText(room.title);
            gameName.setText(room.gameName);
            onlineNumber.setText(String.valueOf(room.onlineCount));
            anchorName.setText(room.anchorName);
            // A fresh listener is made on each bind, so a recycled row's button acts on its
            // current room and position, not on the ones it first showed.
            collectButton.setOnClickListener(new CollectClickListener(this, position, room));
        }
    }

    /**
     * Adapter over rooms; item ids are simply positions.
     */
    class RoomAdapter extends BaseAdapter {

        private RoomAdapter() {}

        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoomViewHolder holder;
            View v;
            // A new row is inflated only when no recycled view is offered. Otherwise its holder is
            // taken from the tag.
            if (convertView == null) {
                View root = LayoutInflater.from(getActivity()).inflate(R.layout.room_item, null);
                holder = new RoomViewHolder(root);
                root.setTag(holder);
                v = root;
            } else {
                holder = (RoomViewHolder) convertView.getTag();
                v = convertView;
            }

            holder.bind((LiveRoom) getItem(position), position);

            return v;
        }

    }
}
