/*
 * Plays a PlayItem on a custom surface while a chat connection feeds danmaku comments over the
 * video. setPlayItem must have supplied the item before onCreate reaches the chat setup. onResume
 * then starts playback and connects. onPause stops playback, reports watch time to a statistics
 * service and tears chat and danmaku down. Player state events and chat messages arrive through
 * the two listener interfaces and are routed to protected hooks that subclasses override. Leaving
 * goes through exitPlayer, which sends a leave notice and releases the player off the UI thread
 * behind a loading dialog.
 */
package com.garsatix.chiochio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garsatix.chiochio.model.ChatConnection;
import com.garsatix.chiochio.model.ChatMessage;
import com.garsatix.chiochio.model.DanmakuManager;
import com.garsatix.chiochio.model.PlayItem;
import com.garsatix.chiochio.notification.StatisticIntentService;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.DialogHelper;
import com.garsatix.chiochio.util.LiveLog;
import com.garsatix.chiochio.views.ConfigPopup;
import com.garsatix.chiochio.views.CustomSurfaceView;

import java.util.UUID;

import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonPlayerActivity extends BaseActivity implements
ChatConnection.ChatListener, CustomSurfaceView.PlayerStateListener{
	public CustomSurfaceView surfaceView;
	public ChatConnection chatClient;

	public ProgressBar progressBar;
	public PlayItem playItem;

	/**
	 * True from the construction of a LeaveRoomTask until it finishes, so exitPlayer ignores
	 * repeated requests in between.
	 */
	private boolean isLeaving;
	private AudioManager audioManager;
	/**
	 * Set by exitPlayer and never reset in this class. Once true, onPause skips its teardown and
	 * the chat callbacks stop reconnecting.
	 */
	private boolean isExiting;
	/**
	 * Stays null unless assigned elsewhere, so every use here checks for null first.
	 */
	public ImageView noLiveImage = null;
	
	/**
	 * Both stay empty when the profile's registerType is -1. Both values go into the enter and
	 * leave room notices.
	 */
	public String userId = "";
	public String userName = "";
	
	View topView, danmakuInputLayout;
	
	private View bottomView;
	/**
	 * Starts at 0, so the first back press always falls outside the two-second window.
	 */
	private long lastBackPressTime;
	private TextView noLiveToast;
	private DanmakuSurfaceView danmakuView;
	private ImageView lockButton, muteButton, settingButton;
	private ImageView sendButton, danmakuSwitch;
	EditText danmakuInput;
	
	ImageView danmuClearButton = null;
	private DanmakuManager danmakuManager;
	/**
	 * Last music-stream volume read on resume or on a volume key. Unmuting restores it.
	 */
	private int currentVolume;

	Boolean hasDanmakuText = true;
	
	private ConfigPopup settingsPopup;
	
	private static String[] rateLabels = {"RATE_AUTO  ", "RATE_16K  ", "RATE_8K  "};
	private static String[] languageNames = {"普通话  ", "英语  ", "粤语  "};
	private static String[] languageCodes = {"chinese", "english", "cantonese"};
	private static String[] sceneCodes = {"general", "poi", "song", "movietv", "medical"};
	private static String[] sceneNames = {"通用识别  ", "地名识别  ", "歌名识别  ", "影视名识别  ", "医药领域识别  "};
	private static int[] sampleRates = {100, 16000, 8000};
	private static int languageIndex = 0;
	private static int rateIndex = 0;
	private static int sceneIndex = 0;
	
	/**
	 * Static, so the watch span is shared across instances. startToPlay reports the previous span
	 * only when the start is nonzero.
	 */
	protected static  long playStartTime, playEndTime;
	/**
	 * Id of the item whose watch span is still open; the next startToPlay reports it.
	 */
	protected static String lastVideoId;
	private Intent statIntent;
	/**
	 * Set only by setPlayItem and unboxed in startToPlay and onPause, so setPlayItem must run
	 * before either.
	 */
	private Boolean statEnabled;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the static timer so the first startToPlay of this instance reports nothing left
		// over from an earlier player.
		playStartTime = 0L;

		if (AppBase.getInstance().userInfo.registerType != -1) {
			this.userId = AppBase.getInstance().userInfo.userId;
			this.userName =  AppBase.getInstance().userInfo.userName;
		}
		
		hasDanmakuText = false;
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// initViews must run before the lines below, because they look up views and the surface it
		// sets.
		initViews();
		
		// Reads chatServer from playItem, so the item must already be set here. The connection is
		// only built now; onResume starts it.
		chatClient  = new ChatConnection(this.playItem.chatServer, this.playItem);
		chatClient.setListener(this);
		
		this.danmakuManager = DanmakuManager.getInstance();
		
		this.settingsPopup = new ConfigPopup(this);
		this.danmuClearButton = (ImageView)findViewById(R.id.danmu_clear);
		this.danmuClearButton.setVisibility(View.GONE);
	}
	
	/**
	 * Replaces the item and the statistics flag. Nothing restarts playback here, so the change
	 * shows on the next startToPlay.
	 */
	public void setPlayItem(PlayItem pItem, Boolean enabled)
	{
		if (this.playItem != null) {
			this.playItem = null;
		}
		
		this.playItem = pItem;
		this.statEnabled = enabled;
	}

	/**
	 * Every id looked up here must exist in the inflated layout. The touch, key and text listeners
	 * each receive this activity.
	 */
	protected void initViews() {
		setContentView(R.layout.common_player_activity);
		this.surfaceView = (CustomSurfaceView) findViewById(R.id.player_surface_view);
		this.surfaceView.setOnPlayerStateChangeListener(this);
		
		this.topView = findViewById(R.id.player_video_top_view);
		
		this.bottomView = findViewById(R.id.player_bottom_view);
		this.noLiveToast =  (TextView) findViewById(R.id.player_no_live_toast);
		this.progressBar =  (ProgressBar) findViewById(R.id.progress_bar);
		this.danmakuView = (DanmakuSurfaceView) findViewById(R.id.video_danmaku);
		danmakuView.setOnTouchListener(new CommonPlayerTouchListener(this));
		
		this.danmakuInputLayout = findViewById(R.id.danmaku_input_layout);
		this.sendButton = (ImageView) findViewById(R.id.video_send_button);
		this.danmakuSwitch = (ImageView) findViewById(R.id.danmaku_switcher);
		this.lockButton = (ImageView) findViewById(R.id.player_locker_button);
		this.muteButton = (ImageView) findViewById(R.id.player_mute_button);
		this.settingButton = (ImageView) findViewById(R.id.player_setting_button);
		this.danmakuInput = (EditText) findViewById(R.id.danmaku_input);
		this.danmakuInput.setOnKeyListener(new CommonPlayerKeyListener(this));
		this.danmakuInput.addTextChangedListener(new CommonPlayerTextWatcher(this));
	}

	/**
	 * Message what=0 is the auto-hide request; removeMessages(0) cancels a pending hide. what=2
	 * closes the player.
	 */
	protected Handler hideHandler = new CommonPlayerHandler(this);
	
	/**
	 * Shows the spinner until onPlaying hides it, then hands the URL to the surface. With
	 * statistics on, each call closes the previous watch span and opens a new one. Example: last
	 * start 10000 and now 25000 reports start_time 10000 and keep_time 15000 under the previous
	 * video's id.
	 */
	public void startToPlay() {
		((TextView) findViewById(R.id.player_video_name)).setText(this.playItem.name);
		
		this.progressBar.setVisibility(View.VISIBLE);
		if (this.noLiveImage != null) {
			this.noLiveImage.setVisibility(View.GONE);
		}
		
		this.surfaceView.playMedia(this.playItem.url);
		
		if (statEnabled) {
			Long startTime = playStartTime;
			playStartTime = System.currentTimeMillis();
			if (startTime != 0) {
				Long keepTime = playStartTime - startTime;
				
				String[] keys = {"message_id", "device_id", "os_type", "user_id", "video_id", "start_time", "keep_time" };
				// os_type is always "0". A missing device or user id becomes an empty string, so
				// the values stay aligned with the seven keys by position.
				String[] vals = {UUID.randomUUID().toString(), AppConfig.macAddress == null ? "" : AppConfig.macAddress, "0",
					AppConfig.isLoggedIn ? AppBase.getInstance().userInfo.userId : "",
					lastVideoId == null ? "" : lastVideoId, Long.toString(startTime), Long.toString(keepTime)
				};
				
				this.statIntent = new Intent(this, StatisticIntentService.class);
				this.statIntent.putExtra("statistic_code", 1);
				this.statIntent.putExtra("keys", keys);
				this.statIntent.putExtra("values", vals);
				startService(this.statIntent);
			}
			
			// Remembered so the next call can report this item when it closes its span.
			lastVideoId = this.playItem.id;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When exiting, LeaveRoomTask stops and releases the player instead, so this pause only
		// calls super.
		if (!this.isExiting) {
			this.surfaceView.stop();
			if (statEnabled) {
				playEndTime = System.currentTimeMillis();
				String[] keys = {"message_id", "device_id", "os_type", "user_id", "video_id", "start_time", "keep_time" };
				// Unlike startToPlay, this reports the current item, with its span ending now.
				String[] vals = {UUID.randomUUID().toString(), AppConfig.macAddress == null ? "" : AppConfig.macAddress, "0",
					AppConfig.isLoggedIn ? AppBase.getInstance().userInfo.userId : "",
					this.playItem != null ? this.playItem.id : "", Long.toString(playStartTime), Long.toString(playEndTime - playStartTime)
				};
				
				this.statIntent = new Intent(this, StatisticIntentService.class);
				this.statIntent.putExtra("statistic_code", 1);
				this.statIntent.putExtra("keys", keys);
				this.statIntent.putExtra("values", vals);
				startService(this.statIntent);
				// Zeroing the start means the startToPlay in the next onResume only opens a span
				// and does not report this one twice.
				playStartTime = 0;
			}
			
			if (chatClient != null) chatClient.close();
			// Chat and danmaku are torn down on every pause; onResume sets the danmaku view again
			// and reconnects with start().
			danmakuManager.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The view must be set again on every resume because onPause released the manager.
		danmakuManager.setDanmakuView(this.danmakuView);
		startToPlay();
		this.currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Icon level 0 means sound on and level 1 means muted, matching the volume just read.
		this.muteButton.setImageLevel(this.currentVolume > 0 ? 0 : 1);
		// Each successful connect leads to onConnected, which sends the enter-room notice.
		chatClient.start();
	}

	public void backAction(View view) {
		exitPlayer();
	}
	
	/**
	 * Level 0 mutes the music stream. Level 1 restores currentVolume, or 1 if that was 0, so
	 * unmuting is always audible. Example: volume 7 read on resume, mute sets 0, unmute sets 7
	 * again. The icon level is then flipped.
	 */
	public void muteButtonAction(View view) {
		int level = muteButton.getDrawable().getLevel();
		
		if (level == 0) {
			this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					0, 0);
		} else {
			this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					this.currentVolume == 0 ? 1 : this.currentVolume, 0);
		}
		
		this.muteButton.setImageLevel(1 - level);
	}
	
	public void openDanmuAction(View view) {
		// Guests get a hint toast instead of the input bar.
		if (!AppConfig.isLoggedIn) {
			AppUtils.showToast(CommonPlayerActivity.this, getBaseContext().getString(R.string.unlogin_hint));
			return;
		}
		
		if (!this.danmakuInputLayout.isShown()) {
			Animation animation = AnimationUtils.loadAnimation(
					CommonPlayerActivity.this, R.anim.up_in);
			this.danmakuInputLayout.setAnimation(animation);
			this.danmakuInputLayout.setVisibility(View.VISIBLE);
			this.danmakuInput.requestFocus();
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which
			// cancelDanmakuAction does.
			manager.showSoftInput(this.danmakuInput,
					InputMethodManager.SHOW_FORCED);
		} else {
			this.cancelDanmakuAction(view);
		}
	}

	public void cancelDanmakuAction(View view) {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if (manager.isActive()) {
			// The danmaku view shares this window, so its token closes the keyboard that was
			// opened for the input field.
			manager.hideSoftInputFromWindow(this.danmakuView.getApplicationWindowToken(), 0);
		}
		
		Animation animation = AnimationUtils.loadAnimation(
				CommonPlayerActivity.this, R.anim.up_out);
		this.danmakuInputLayout.setAnimation(animation);
		this.danmakuInputLayout.setVisibility(View.GONE);
	}
	
	public void sendDanmakuAction(View view) {
		if (chatClient != null) {
			// While disconnected the text stays in the field and a reconnect starts; the user must
			// press send again.
			if (!chatClient.isConnected()) {
				AppUtils.showToast(CommonPlayerActivity.this, "聊天服务器连接中断，正在努力重连中...");
				chatClient.start();
				return;
			} 
		}
		
		String text = danmakuInput.getText().toString().trim();
		
		// Whitespace-only input trims to nothing and is ignored. The field is cleared after a send
		// attempt even if sendChatMessage drops it.
		if (text.length() > 0) {
			this.sendChatMessage(text);
			this.danmakuInput.setText("");
		}
	}
	
	public void danmakuSwitchAction(View view) {
		// The view's current visibility picks the branch. Icon level 1 marks danmaku as off and
		// level 0 as on.
		if (this.danmakuView.isShown()) {
			this.danmakuView.j();
			this.danmakuSwitch.setImageLevel(1);
			AppUtils.showToast(CommonPlayerActivity.this, "弹幕已关闭");
		} else {
			this.danmakuView.i();
			this.danmakuSwitch.setImageLevel(0);
			AppUtils.showToast(CommonPlayerActivity.this, "弹幕已开启");
		}
	}
	
	public void lockAction(View view) {
		int level = lockButton.getDrawable().getLevel();
		
		// Level 0 means unlocked. Locking makes the four other controls INVISIBLE, keeping their
		// layout space, while the lock button stays visible to undo it.
		if (level == 0) {
			this.sendButton.setVisibility(View.INVISIBLE);
			this.danmakuSwitch.setVisibility(View.INVISIBLE);
			this.muteButton.setVisibility(View.INVISIBLE);
			this.settingButton.setVisibility(View.INVISIBLE);
		} else {
			this.sendButton.setVisibility(View.VISIBLE);
			this.danmakuSwitch.setVisibility(View.VISIBLE);
			this.muteButton.setVisibility(View.VISIBLE);
			this.settingButton.setVisibility(View.VISIBLE);
		}
		
		this.lockButton.setImageLevel(1 - level);
	}
	
	public void settingAction(View view) {
		if (AppConfig.isLoggedIn) {
			// Opens or closes the settings popup anchored to the pressed view, seeded with the
			// user's font style.
			this.settingsPopup.toggle(
					AppBase.getInstance().userInfo.fontStyle, view);
		} else {
			AppUtils.showToast(CommonPlayerActivity.this, getBaseContext().getString(R.string.unlogin_hint));
		}
	}
	
	public void sendChatMessage(String text) {
		// Text sent while disconnected is dropped without notice.
		if (this.chatClient.isConnected()) {
			this.chatClient.sendText(text);
		}
	}
	
	private void startOrientationCheck() {
		// Each call starts a new checker thread, and onPlaying calls this every time playback
		// reports the playing state.
		PlayerOrientationThread checker = new PlayerOrientationThread(
				this);
		checker.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-lays out the surface so the video fits the new configuration.
		surfaceView.refreshSurfaceLayout();
	}

	@Override
	public void onEvent(int event) {
		LiveLog.error("playerstate", "state = " + event);
		
		// state codes reported by CustomSurfaceView
		switch (event) {
		case 260:
			onPlaying();
			break;
		case 261:
			onPaused();
			break;
		case 262:
			onBuffering();
			break;
		// This code runs the buffering hook and also reveals the no-live image when one is set.
		// Codes not listed here are ignored.
		case 265:
			onBuffering();
			if (noLiveImage != null) {
				noLiveImage.setVisibility(View.VISIBLE);
			}
			break;
		case 266:
			onError();
			break;
		case 268:
			onStopped();
			break;
		case 274:
			onVoutReady();
			break;
		default:
			break;
		}
	}

	protected void onPlaying() {
		// Hides the spinner that startToPlay showed.
		progressBar.setVisibility(View.GONE);
		startOrientationCheck();

		LiveLog.error("PlayerState", "playing---------");
	}
	
	/**
	 * Empty by default; subclasses override these to react to each player state.
	 */
	protected void onPaused() {}

	protected void onStopped() {}

	protected void onBuffering() {}

	protected void onError() {}
	
	protected  void onVoutReady() {
		LiveLog.error("PlayerState", "mediaPlayerVout---------");
	}
	
	@Override
	public void onMessage(String message) {
		LiveLog.error("-WebSocket", message);
		String msgtype = "";
		JSONObject data = null;
		
		try {
			// A malformed message is only logged and leaves msgtype empty, so none of the branches
			// below runs.
			JSONObject data_message = new JSONObject(message);
			if(data_message != null) {
				msgtype = data_message.getString("msgtype");
				data = data_message.getJSONObject("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		if (msgtype.equals("sendmessage")) {
				ChatMessage danmu = new ChatMessage();
				
				try {
					// A parse failure is only logged, and the partly filled message is still
					// queued as danmaku.
					danmu.parse(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				this.danmakuManager.addDanmaku(danmu);
		} else if (msgtype.equals("roominfo")) {
			this.onRoomInfo(data);
		} else if (msgtype.equals("roomlive"))  {
			this.onRoomLive(data);
		}
	}
	
	/**
	 * Empty hooks that receive the data object of roomlive and roominfo messages.
	 */
	protected void onRoomLive(JSONObject data) {}
	
	protected void onRoomInfo(JSONObject data) {}

	@Override
	public void onConnected() {
		// When exiting, the connect completes only to send the leave notice and close; exitPlayer
		// has already run the leave cleanup.
		if (isExiting) {
			chatClient.sendOutRoom(this.playItem.id, this.userId, this.userName, "");
			chatClient.close();
		} else {
			// Runs on every connect, including reconnects started by onDisconnected, so the room
			// gets an enter notice each time.
			chatClient.sendEnterRoom(this.playItem.id, this.userId, this.userName, "");
			LiveLog.error("player", "enterNotify++++++");	
		}
	}

	@Override
	public void onError(int code, String reason) {
		// Only logs; onDisconnected handles reconnecting.
		LiveLog.error("player", "Socket Close callback code="+code + reason);
	}

	@Override
	public void onDisconnected() {
		LiveLog.error("player", "onSocketConnectFailed=");
		// Unless exiting, every disconnect triggers a reconnect; when exiting, exitPlayer has
		// already run the leave cleanup.
		if (!this.isExiting) {
			chatClient.start();
		}
	}
	
	/**
	 * Created and executed by exitPlayer. The constructor marks the activity as leaving and
	 * prepares a loading dialog that cannot be cancelled, so the user cannot dismiss it before
	 * release finishes.
	 */
	public class LeaveRoomTask extends AsyncTask<Void, Void, Void> {
		final CommonPlayerActivity activity = CommonPlayerActivity.this;
		private Dialog loadingDialog;
		
		public LeaveRoomTask() {
			isLeaving = true;
			this.loadingDialog = DialogHelper.getInstance().showLoading(CommonPlayerActivity.this, R.string.leaving_room);
			this.loadingDialog.setCancelable(false);
			// Dismissing the dialog closes the player.
			this.loadingDialog.setOnDismissListener(new PlayerDismissListener(this));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Stop, danmaku release and surface release run off the UI thread, in that order.
			surfaceView.stop();
			danmakuManager.release();
			surfaceView.release();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			this.finishLeaving(result);
		}
		
	 	protected void finishLeaving(Void result)
		{
			// Dismissing the dialog fires its dismiss listener. isLeaving is cleared only
			// afterwards.
			super.onPostExecute(result);
			
			if (this.loadingDialog.isShowing()) {
				this.loadingDialog.dismiss();
			}
			
			isLeaving = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The check avoids a second show if showLoading already displayed the dialog.
			if(!this.loadingDialog.isShowing()){
				this.loadingDialog.show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true for back presses, so back is consumed here and never reaches onBackPressed.
		boolean result = true;
		
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Volume is read here before super.onKeyDown passes the key on. Pressing volume up
			// always clears the muted icon.
			this.currentVolume = this.audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
		
			if (this.muteButton.getDrawable().getLevel() == 1) {
				this.muteButton.setImageLevel(0);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			this.currentVolume = this.audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
		
			// The icon is set to muted only when the volume read is 0, and the key still goes to
			// super.onKeyDown afterwards.
			if (this.currentVolume == 0 && this.muteButton.getDrawable().getLevel() == 0) {
				this.muteButton.setImageLevel(1);
			}
		}
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// a second back press within two seconds leaves the player
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				// Example: a press at 10000 ms stamps the time. One at 11500 is 1500 ms later and
				// exits. One at 13000 is 3000 ms later and only stamps again.
				lastBackPressTime = System.currentTimeMillis();
				Toast.makeText(getBaseContext(), "再按一次退出播放", Toast.LENGTH_SHORT).show();
			} else {
				this.exitPlayer();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	protected void hideControls() {
		Animation animation = AnimationUtils.loadAnimation(
				CommonPlayerActivity.this, R.anim.up_out);
		this.topView.setAnimation(animation);
		this.topView.setVisibility(View.GONE);
		
		animation = AnimationUtils.loadAnimation(
				CommonPlayerActivity.this, R.anim.bottom_gone);
		this.bottomView.setAnimation(animation);
		this.bottomView.setVisibility(View.GONE);
		// The controls are already hidden, so a pending auto-hide is cancelled.
		this.hideHandler.removeMessages(0);
	}
	
	protected void showControls() {
		Animation animation = AnimationUtils.loadAnimation(
				CommonPlayerActivity.this, R.anim.up_in);
		topView.setAnimation(animation);
		this.topView.setVisibility(View.VISIBLE);
		
		animation = AnimationUtils.loadAnimation(
				CommonPlayerActivity.this,
				R.anim.bottom_show);
		this.bottomView.setAnimation(animation);
		this.bottomView.setVisibility(View.VISIBLE);
		
		// Schedules the auto-hide seven seconds after the controls appear.
		this.hideHandler.sendEmptyMessageDelayed(0, 7000L);
	}
	
	protected void exitPlayer() {
		// isLeaving blocks a second LeaveRoomTask. isExiting is set first so that onPause and the
		// chat callbacks see it.
		if (!isLeaving) {
			isExiting = true;
			new LeaveRoomTask().execute();
			
			if (chatClient != null) {
				switch (chatClient.getStatus()) {
					// Status 1 also sends the leave notice and closes; for any other status the
					// task above runs without a notice.
					case 1:
						chatClient.sendOutRoom(this.playItem.id, this.userId, this.userName, "");
						chatClient.close();
						break;
					default:
						break;
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels a pending auto-hide so it cannot fire after the activity is destroyed.
		this.hideHandler.removeMessages(0);
		super.onDestroy();
	}

}
