/*
 * On-demand player screen. It takes its video from AppBase.videoCache, and its drawer list is
 * loaded by that video's gameId and id. The listener classes in this package work through its
 * package-private fields. Player callbacks keep the seek bar, remaining-time label, play/pause
 * image level and finished flag in step, and onDestroy sends the viewing session to
 * StatisticIntentService.
 */
package com.garsatix.chiochio.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.CommonPlayerActivity;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.model.DemandListAdapter;
import com.garsatix.chiochio.model.VideoItem;
import com.garsatix.chiochio.notification.StatisticIntentService;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.LiveLog;

import java.util.UUID;

public class DemandPlayerController extends CommonPlayerActivity {

	private VideoItem currentItem;

	/**
	 * Set from the surface in onPlaying. It is the seek bar maximum and the base for every
	 * remaining-time value.
	 */
	long mediaLength;
	/**
	 * True from onBuffering until the next onPlaying; DemandPlayPauseClickListener reloads the
	 * media while it is true.
	 */
	boolean finished;

	private View seekerLayout;
	private ListView listView;
	private ImageView moreButton;
	private ImageView playPauseButton;
	private SeekBar seekBar;

	/**
	 * Package-private so the listener classes can reach them.
	 */
	DemandListAdapter listAdapter;
	DrawerLayout drawerLayout;
	TextView timeLeftView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// AppBase.videoCache must be set before this screen opens. A null item fails later when
		// its gameId is read.
		currentItem = AppBase.getInstance().videoCache;
		setPlayItem(currentItem, true);
		// initDemandViews looks up views, so it has to run after super.onCreate.
		super.onCreate(savedInstanceState);
		initDemandViews();
		// Reported in onDestroy as start_time, and subtracted from the end time to give keep_time.
		playStartTime = 0;
		LiveLog.error("upload", "onCreate");
	}

	private void initDemandViews() {
        seekerLayout = findViewById(R.id.demand_seeker_layout);
		seekerLayout.setVisibility(View.VISIBLE);
        moreButton = (ImageView) findViewById(R.id.demand_more_btn);
		moreButton.setOnClickListener(new DemandMoreClickListener(this));
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerListener(new DemandDrawerListener(this));
        listView = (ListView) findViewById(R.id.demand_list_view);
		listView.setOnItemClickListener(new DemandItemClickListener(this));
		// Dereferences currentItem, so a null cached video fails here.
		listAdapter = new DemandListAdapter(this, currentItem.gameId, currentItem.id);
		listView.setAdapter(listAdapter);
        noLiveImage = (ImageView) findViewById(R.id.replay_button);
		noLiveImage.setOnClickListener(new DemandReplayClickListener(this));
		playPauseButton = (ImageView) findViewById(R.id.play_pause_button);
		playPauseButton.setOnClickListener(new DemandPlayPauseClickListener(this));
		timeLeftView = (TextView) findViewById(R.id.time_left);
		timeLeftView.setVisibility(View.VISIBLE);
		seekBar = (SeekBar) findViewById(R.id.video_seekbar);
		seekBar.setVisibility(View.VISIBLE);
		seekBar.setOnSeekBarChangeListener(new DemandSeekBarListener(this));
	}

    @Override
    protected void onResume() {
		LiveLog.error("upload", "onResume");
		super.onResume();
    }

	@Override
	public void lockAction(View v) {
		super.lockAction(v);
		ImageView lockBtn = (ImageView) v;
		// The lock button's drawable level is read after super.lockAction has run.
		int lockLevel = lockBtn.getDrawable().getLevel();
		// Level 0 shows the seek row; any other level hides it with INVISIBLE, so its space is
		// kept.
		seekerLayout.setVisibility(lockLevel == 0? View.VISIBLE : View.INVISIBLE);
	}

    @Override
	protected void onPlaying () {
		super.onPlaying();
		mediaLength = surfaceView.getMediaLength();
		// getCurrentPosition is used as a fraction of the length: a length of 600 at position 0.25
		// shows 600 × 0.75 = 450 remaining.
		timeLeftView.setText(AppUtils.formatDuration((long) (mediaLength * (1.0f - surfaceView.getCurrentPosition()))));
		// Level 1 marks playing; onPaused and onBuffering set level 0.
		playPauseButton.setImageLevel(1);
		playPauseButton.setClickable(true);
		// The length is cast to int, so seek bar progress uses the same unit that
		// DemandSeekBarListener passes to setTime.
		seekBar.setMax((int)mediaLength);
		seekBar.setClickable(true);
		finished = false;
	}

	@Override
	protected void onPaused () {
		super.onPaused();
		playPauseButton.setImageLevel(0);
		playPauseButton.invalidate();
	}

	@Override
	protected void onStopped () {
		super.onStopped();
		float progress = surfaceView.getCurrentPosition();
		// Progress comes from getCurrentTime, while the remaining-time label is derived from the
		// fractional position.
		seekBar.setProgress((int) surfaceView.getCurrentTime());
		timeLeftView.setText(AppUtils.formatDuration((long) ((1.0f - progress) * mediaLength)));
	}

    @Override
	protected void onBuffering () {
		super.onBuffering();
		// Resets the bar to its start and shows the full length, and marks playback finished so
		// that the next play/pause tap reloads.
		seekBar.setProgress(0);
		timeLeftView.setText(AppUtils.formatDuration(mediaLength));
		playPauseButton.setImageLevel(0);
		finished = true;
	}

	@Override
	protected void hideControls() {
		// The animation is attached before the visibility change so that the slide-out plays.
		moreButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
		moreButton.setVisibility(View.GONE);
		super.hideControls();
	}

	@Override
	protected void showControls() {
		moreButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
		moreButton.setVisibility(View.VISIBLE);
		super.showControls();
	}

    @Override
    protected void onDestroy() {
		LiveLog.error("upload", "onDestroy");
		// keep_time is this end time minus playStartTime.
		playEndTime = System.currentTimeMillis();
		// report the viewing session to the statistics service
		String[] keys = {"message_id", "device_id", "os_type", "user_id", "video_id", "start_time", "keep_time"};
		// Values match keys by index. A missing MAC, a user who is not logged in or a missing
		// lastVideoId each become an empty string, and os_type is always "0"; userInfo is read
		// only when logged in.
		String[] values = {UUID.randomUUID().toString(), AppConfig.macAddress != null? AppConfig.macAddress : "",
				"0", AppConfig.isLoggedIn? AppBase.getInstance().userInfo.userId : "", lastVideoId != null? lastVideoId : "",
				Long.toString(playStartTime), Long.toString(playEndTime - playStartTime)};
		statisticIntent = new Intent(DemandPlayerController.this, StatisticIntentService.class);
		// Statistic code 1 is sent for an on-demand viewing session.
		statisticIntent.putExtra("statistic_code", 1);
		statisticIntent.putExtra("keys", keys);
		statisticIntent.putExtra("values", values);
		startService(statisticIntent);
		// The report is started before the base class is torn down.
		super.onDestroy();
    }

    @Override
    public void onBackPressed() {
		LiveLog.error("upload", "onBackPressed");
        super.onBackPressed();
    }

	private Intent statisticIntent;
}
