/*
 * Supplies a list view with one video header row followed by the loaded comments, and fetches both
 * from the server. refresh resets paging and starts two RequestThreads: one for the video's
 * current counts, answered through VideoInfoHandler into videoInfo, and one for a page of
 * comments, answered through CommentsHandler into parseComments. Both handlers are created with
 * the adapter, so their replies run on the constructing thread's looper, which must be the UI
 * thread for notifyDataSetChanged. addComment and updateComment patch the list locally after the
 * user acts.
 */
package com.garsatix.chiochio.model;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频播放页面的评论Adapter
 * 
 */
public class CommentAdapter extends BaseAdapter {

	/**
	 * View type of position 0, the header row; COMMENT_LIST covers every later position. Both
	 * values must stay within 0 to getViewTypeCount() minus 1.
	 */
	protected static final int VIDEO_INFO = 0;

	protected static final int COMMENT_LIST = 1;

	private List comments = new ArrayList();

	/**
	 * This is the 1-based page requested by the next loadComments, and it advances only when a
	 * page with comments arrives.
	 */
	private int pageNum = 1;

	/**
	 * Total reported by the last successful page, handed to the listener's onLoaded by
	 * CommentsHandler.
	 */
	int totalCount;

	private LayoutInflater inflater;

	public VideoDetailData videoInfo;

	private String videoId;

	Context context;

	CommentLoadListener loadListener;
	
	private Handler infoHandler=  new VideoInfoHandler(this);
			
	
	private Handler commentsHandler = new CommentsHandler(this);

	/**
	 * A null video leaves videoId null, so the status URL carries "null" as the video id.
	 */
	public CommentAdapter(Context context, VideoItem video) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		videoInfo = new VideoDetailData();
		if (video != null) {
			videoId = video.id;
			videoInfo.thumbUrl = video.thumbnailUrl;
		}
	}

	public void setLoadListener(CommentLoadListener listener) {
		loadListener = listener;
	}

	public void refresh() {
		pageNum = 1;
		loadVideoStatus();
		loadComments();
	}


	/**
	 * Sends an empty user id when nobody is logged in; for video 42 with no login the URL is
	 * apiBaseUrl followed by getVideoCurStatus/video_id/42/user_id/.
	 */
	public void loadVideoStatus() {
		RequestThread request = new RequestThread(context, infoHandler, false);
		String uid = "";
		if (AppConfig.isLoggedIn) {
			uid = AppBase.getInstance().userInfo.userId;
		}

		request.setUrl(AppConfig.apiBaseUrl
				+ String.format("getVideoCurStatus/video_id/%s", videoId)
				+ String.format("/user_id/%s", uid));

		request.start();
	}

	/**
	 * Requests page pageNum with 10 comments per page. The filter goes as parallel key and value
	 * arrays, so their orders must match.
	 */
	public void loadComments() {
		if (loadListener != null) {
			loadListener.onLoadStart();
		}

		String[] keys = { "action_type", "target_type", "target_id", "user_id" };
		String uid = "";
		if (AppConfig.isLoggedIn) {
			uid = AppBase.getInstance().userInfo.userId;
		}
		String[] values = { "2", "0", videoId, uid };

		RequestThread request = new RequestThread(context, commentsHandler, false);
		request.setUrl(AppConfig.apiBaseUrl
				+ String.format("getComments/p/%d/pnum/10", pageNum));

		request.setKeys(keys);
		request.setValues(values);
		request.start();
	}

	/**
	 * Only a status of "1" changes the list: page 1 replaces it and later pages append to it. Any
	 * exception, including a malformed comment, stops parsing, keeps what was added so far and
	 * still refreshes the view.
	 */
	protected void parseComments(String webContent) {
		try {
			JSONObject result = new JSONObject(webContent);

			if (result != null) {
				String status = result.getString("status");
				// A missing "info" key throws here, so such a response ends in the catch block
				// without changing the list.
				result.getString("info");
				if (status != null && status.equals("1")) {
					if (pageNum == 1) {
						comments.clear();
					}

					JSONObject data = result.getJSONObject("data");
					totalCount = 0;
					if (data != null) {
						totalCount = Integer.valueOf(data.getString("totalcount"));

						JSONArray commentArray = data.getJSONArray("comments");
						int count = commentArray.length();
						if (count != 0) {
							// An empty page leaves pageNum unchanged, so the next loadComments
							// asks for the same page again.
							pageNum++;
							for (int i = 0; i < count; i++) {
								JSONObject json = (JSONObject) commentArray
										.opt(i);
								Comment comment = new Comment();
								comment.parse(json);

								comments.add(comment);
							}
						}
					}

					this.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Both branches leave the new comment at index 0, which getView shows at position 1, right
	 * under the header.
	 */
	public void addComment(Comment comment) {
		if (this.comments.isEmpty()) {
			comments.add(comment);
		} else {
			this.comments.add(0, comment);
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Finds the first comment with the same id and copies only its vote counts, like state and
	 * replies; content and author stay. Without a match nothing changes and the view is not
	 * refreshed.
	 */
	public void updateComment(Comment newComment) {
		if (!this.comments.isEmpty()) {
			for (Iterator iterator = comments.iterator(); iterator.hasNext();) {
				Comment comment = (Comment) iterator.next();
				if (comment.commentId == newComment.commentId) {
					comment.praiseCount = newComment.praiseCount;
					comment.despiseCount = newComment.despiseCount;
					comment.likeState = newComment.likeState;
					comment.replies.clear();
					comment.replies.addAll(newComment.replies);
					this.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		// Adds one extra row for the header; for example, 3 comments give 4 rows, and position 2
		// shows comments.get(1).
		return comments.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface CommentLoadListener {
		public void onLoadStart();

		public void onLoaded(int total);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		VideoDetailHolder detailHolder = null;
		CommentViewHolder commentHolder = null;

		int type = this.getItemViewType(position);

		// A recycled view already carries the holder for its type, because the list only reuses a
		// view for a position with the same getItemViewType.
		if (convertView == null) {
			switch (type) {
			case VIDEO_INFO:
				view = this.inflater.inflate(R.layout.videodetail_beforecomment_item,
						null);
				detailHolder = new VideoDetailHolder(view);
				view.setTag(detailHolder);
				break;

			case COMMENT_LIST:
				view = this.inflater.inflate(R.layout.comment_item, null);
				commentHolder = new CommentViewHolder(view);
				view.setTag(commentHolder);
				break;
			}
		} else {
			switch (type) {
			case VIDEO_INFO:
				detailHolder = (VideoDetailHolder) view.getTag();
				break;

			case COMMENT_LIST:
				commentHolder = (CommentViewHolder) view.getTag();
				break;
			}
		}

		switch (type) {
		case VIDEO_INFO:
			detailHolder.bind(videoInfo);
			break;

		case COMMENT_LIST:
			Comment comment = (Comment) comments.get(position - 1);
			if (comment != null) {
				commentHolder.bind(comment);
			}
			break;
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (position == 0) ? VIDEO_INFO : COMMENT_LIST;
	}

}
