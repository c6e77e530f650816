/*
 * Shows one on-demand video taken from the shared cache in AppBase, with a pull-to-refresh comment
 * list backed by CommentAdapter. Buttons vote up or down, comment, download, share or open the
 * player. Voting and commenting need a login and show a hint otherwise. CommentHelper sends the
 * votes and reports back through a callback, and the adapter reloads the video status on every
 * resume.
 */
package com.garsatix.chiochio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsatix.chiochio.net.VideoDownloader;
import com.garsatix.chiochio.model.CommentAdapter;
import com.garsatix.chiochio.model.VideoItem;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.CommentHelper;
import com.garsatix.chiochio.util.ShareManager;
import com.garsatix.chiochio.player.DemandPlayerController;
import com.garsatix.chiochio.views.CommentDialog;

public class DemandVideoDetail extends BaseActivity{
	public PullToRefreshListView commentListView;
	CommentAdapter commentAdapter;
	
	VideoItem videoInfo;
	
	private CommentHelper voteManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cache must be filled before this activity starts. It is read once here, so later
		// changes to it are not seen.
		this.videoInfo = AppBase.getInstance().videoCache;
		initViews();
	}
	
	private void initViews(){
		setContentView(R.layout.demand_video_detail_layout);
		
		this.commentListView = (PullToRefreshListView) findViewById(R.id.demand_comment_list_view);
		this.commentAdapter = new CommentAdapter(this, this.videoInfo);
		this.commentAdapter.setLoadListener(new DemandCommentLoadListener(this));
		// Status and comments are both requested before the adapter is attached to the list.
		this.commentAdapter.loadVideoStatus();
		this.commentAdapter.loadComments();
		this.commentListView.setAdapter(this.commentAdapter);
		this.commentListView.setOnRefreshListener(new DemandRefreshListener(this));
		this.voteManager = new CommentHelper(this);
		this.voteManager.setCallback(new DemandDetailCallback(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.top_layout_title)).setText(this.videoInfo.name);
		// Reloaded on each resume so the status reflects anything that changed while another
		// screen, such as the player, was in front.
		this.commentAdapter.loadVideoStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Gives other code the same vote helper that this screen uses.
	 */
	public CommentHelper getVoteManager() {
		return this.voteManager;
	}
	
	public void backAction(View view){
		onBackPressed();
	}
	
	public void startToPlay(View view) {
		Intent intent = new Intent(this, DemandPlayerController.class);
		// REORDER_TO_FRONT brings an existing player activity forward instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	public void clickUpAction(View view) {
		if (AppConfig.isLoggedIn) {
			// "0" is sent for the up vote and "1" for the down vote, both with empty text.
			this.voteManager.addComment("0", AppBase.getInstance().userInfo.userId, this.videoInfo.id, "");
		} else {
			AppUtils.showToast(DemandVideoDetail.this, getBaseContext().getString(R.string.unlogin_hint));
		}
	}
	
	public void clickDownAction(View view) {
		if (AppConfig.isLoggedIn) {
			this.voteManager.addComment("1", AppBase.getInstance().userInfo.userId, this.videoInfo.id, "");
		} else {
			AppUtils.showToast(DemandVideoDetail.this, getBaseContext().getString(R.string.unlogin_hint));
		}
	}
	
	public void downloadAction(View view) {
		// Queues a download for this video's URL, name and id, with a callback bound to this
		// screen.
		VideoDownloader.getInstance().enqueueDownload(this.videoInfo.url, this.videoInfo.name, this.videoInfo.id, 
				new DemandDownloadCallback(this));
	}
	
	public void shareAction(View view) {
		// The id is parsed with Integer.valueOf, so a non-numeric id throws NumberFormatException.
		// The share URL fills both link arguments.
		ShareManager.getInstance().shareAction(getString(R.string.app_name), videoInfo.shareUrl, 
				videoInfo.name, videoInfo.shareUrl, videoInfo.thumbnailUrl, false, 1, Integer.valueOf(videoInfo.id));
	}
	
	public void commentAction(View view) {
		if (!AppConfig.isLoggedIn) {
			// Guests see login_tips here, not the unlogin_hint that the vote buttons use.
			AppUtils.showToast(DemandVideoDetail.this, getResources().getString(R.string.login_tips));
		} else {
			CommentDialog dialog = new CommentDialog(this);
			dialog.showForComment(this.videoInfo.id);
		}
	}
	
	public void refreshComments(View view) {
		// Reloads only the comments; the video status refreshes on resume.
		this.commentAdapter.loadComments();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Following super.onBackPressed, this gives the fade-in and right-out exit animation.
		overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
