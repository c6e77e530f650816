package com.garsatix.chiochio.player;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.CommonPlayerActivity;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.menu.LiveFloatMenu;
import com.garsatix.chiochio.model.LiveRoom;
import com.garsatix.chiochio.model.UserProfile;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.CoinSender;
import com.garsatix.chiochio.util.CollectHelper;
import com.garsatix.chiochio.util.RoomStatusLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player screen for live rooms. It adds a coin balance and a reward button and keeps the drawer
 * locked closed.
 */
public class LivePlayerController extends CommonPlayerActivity {
	/**
	 * Static, so every instance shares one room. LiveRtmpServerListener writes its url through
	 * here.
	 */
	static LiveRoom liveRoom;
	private UserProfile account;
	TextView moneyLeftLabel;
	private Button rewardButton;
	private View moneyLayout;
	LiveFloatMenu giftPanel;

	private CoinSender rewardPayer;
	private CollectHelper collectHelper;
	private RoomStatusLoader roomStatusLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When opened from a notification, the room is built from intent extras and stored in
		// AppBase.currentRoom. Otherwise the stored room is reused and must already be set.
		if (getIntent().getBooleanExtra("fromNotify", false)) {
			liveRoom = new LiveRoom();
			liveRoom.id = getIntent().getStringExtra("video_id");
			liveRoom.name = getIntent().getStringExtra("video_name");
			liveRoom.url = getIntent().getStringExtra("video_url");
			liveRoom.chatServer = getIntent().getStringExtra("chat_url");
			liveRoom.gameUrl = getIntent().getStringExtra("game_url");
			AppBase.getInstance().currentRoom = liveRoom;
		} else {
			liveRoom = AppBase.getInstance().currentRoom;
		}
		setPlayItem(liveRoom, false);
		super.onCreate(savedInstanceState);
		// Taken after super.onCreate. onResume reads its money field.
		account = AppBase.getInstance().userInfo;
		initLiveViews();
	}

	private void initLiveViews() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		moneyLayout = findViewById(R.id.live_money_layout);
		moneyLayout.setVisibility(View.VISIBLE);
		moneyLeftLabel = (TextView) findViewById(R.id.money_left_label);
		moneyLeftLabel.setOnClickListener(new LiveMoneyClickListener(this));
		rewardButton = (Button) findViewById(R.id.rewards_action);
		giftPanel = new LiveFloatMenu(LivePlayerController.this);
		collectHelper = new CollectHelper(LivePlayerController.this);
		collectHelper.setCallback(new LiveCollectListener(this));
		roomStatusLoader = new RoomStatusLoader(LivePlayerController.this);
		roomStatusLoader.setListener(new LiveRtmpServerListener(this));
		rewardButton.setOnClickListener(new LiveRewardClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppConfig.isLoggedIn) {
			// The balance is refreshed on every resume, but only while logged in.
			moneyLeftLabel.setText("" + account.money);
		}
	}

	void requestReward(int rewards) {
		// Created on the first reward and reused for later ones.
		if (rewardPayer == null) {
			rewardPayer = new CoinSender(LivePlayerController.this);
			rewardPayer.setCallback(new LiveRewardResultListener(this));
		}
		try {
			// The room id must parse as an integer. If it does not, no coin is sent and the error is
			// only printed.
			rewardPayer.sendCoin(Integer.valueOf(liveRoom.id), rewards, "打赏");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRoomInfo(final JSONObject json) {
	}

	@Override
	protected void onRoomLive(final JSONObject json) {
		try {
			// livestatus arrives as a string. For 1 the stream address is fetched and played by
			// LiveRtmpServerListener, for 0 and 2 the spinner stays visible, and other values are
			// ignored.
			int liveStatus = Integer.valueOf(json.getString("livestatus"));
			switch (liveStatus) {
			default:
			{
				break;
			}
			case 3:
			{
				// the broadcast has ended: notify and close the player shortly after
				progressBar.setVisibility(View.GONE);
				AppUtils.showToast(this, "本次直播结束，谢谢观看:)");
				hideHandler.sendEmptyMessageDelayed(2, 3000);
				break;
			}
			case 1:
			{
				roomStatusLoader.requestRoomStatus(liveRoom.id, userId);
				progressBar.setVisibility(View.GONE);
				break;
			}
			case 0:
			case 2:
			{
				progressBar.setVisibility(View.VISIBLE);
				break;
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    @Override
    public void lockAction(View v) {
        super.lockAction(v);
        ImageView lockBtn = (ImageView) v;
        int lockLevel = lockBtn.getDrawable().getLevel();
        // Same lock-level rule as the seek controls: level 0 shows the button.
        rewardButton.setVisibility(lockLevel == 0? View.VISIBLE : View.INVISIBLE);
    }

	@Override
	protected void hideControls() {
        super.hideControls();  
        // The gift panel closes together with the controls.
        giftPanel.hideAll();
	}

	@Override
	protected void onBuffering() {
        super.onBuffering();  
	}

	@Override
	protected void onVoutReady() {
        super.onVoutReady();  
	}

	@Override
	protected void onError() {
        super.onError();  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
