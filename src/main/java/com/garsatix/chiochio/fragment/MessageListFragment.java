/*
 * Lists timed text messages in a pull-to-refresh list. onCreate points messages at the shared
 * AppConfig.messageList, so the fragment holds no copy. MessageAdapter reads that list each time
 * the view asks for a count or a row, and the rows show whatever the list holds at that moment.
 * Each row is a system_message_item cell whose MessageViewHolder sets the content and time texts.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.model.TimedText;
import com.garsatix.chiochio.util.AppConfig;

import java.util.List;

public class MessageListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ProgressBar progressBar;
    private PullToRefreshListView listView;
    private MessageAdapter adapter;
    /**
     * Same object as AppConfig.messageList. Items are cast to TimedText when drawn, so anything
     * else put in that list fails in getView.
     */
    private List messages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which the fragment lifecycle runs before onCreateView builds the
        // adapter that counts this list.
        messages = AppConfig.messageList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pull_to_refresh_listview_layout, null);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listView);
        listView.setOnItemClickListener(this);

        adapter = new MessageAdapter();
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int i) {
            return messages.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            TimedText message = (TimedText) messages.get(i);
            MessageViewHolder viewHolder;
            // A new cell is inflated and its holder cached in the tag only when no recycled view
            // is offered; recycled views reuse that holder.
            if (convertView == null) {
                viewHolder = new MessageViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.system_message_item, null);
                viewHolder.initViews(convertView);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MessageViewHolder) convertView.getTag();
            }
            viewHolder.bindMessage(message);
            return convertView;
        }
    }

    /**
     * Holds the two text views of one row; initViews must run before bindMessage, or the fields
     * are null.
     */
    class MessageViewHolder {
        TextView contentView;
        TextView timeView;

        void initViews(View parent) {
            contentView = (TextView) parent.findViewById(R.id.message_content);
            timeView = (TextView) parent.findViewById(R.id.message_time);
        }

        /**
         * Copies the message's text and time straight into the row, replacing what a recycled row
         * showed before.
         */
        void bindMessage(TimedText message) {
            contentView.setText(message.text);
            timeView.setText(message.time);
        }
    }
}
