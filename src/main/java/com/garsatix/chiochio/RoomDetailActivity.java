/*
 * Shows one live room, taken from AppBase.currentRoom: its counts, its favourite state and two
 * videos from its anchor. Room status is fetched by RequestThread, and the reply goes to
 * RoomInfoHandler for a plain refresh or to RoomStatusPollHandler when the user pressed play.
 * parseRoomStatus handles both replies: it updates roomInfo and the screen, and on the play path
 * it starts LivePlayerController. A disabled playButton means a play request is still pending.
 * isStartingPlay stops a second launch while one is under way.
 */
package com.garsatix.chiochio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.chiochio.model.HomeGridAdapter;
import com.garsatix.chiochio.model.LiveRoom;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.player.LivePlayerController;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.CollectHelper;
import com.garsatix.chiochio.util.DialogHelper;
import com.garsatix.chiochio.util.LiveLog;
import com.garsatix.chiochio.util.ShareManager;
import com.garsatix.chiochio.views.InnerGridView;
import com.garsatix.chiochio.views.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomDetailActivity extends BaseActivity {
    /**
     * This object is shared with the handlers and updated in place by parseRoomStatus. initViews
     * reads it at once, so it must be non-null before onCreate ends.
     */
    LiveRoom roomInfo;
    private String userId;
    private String roomId;
    private CollectHelper favorController;
    private Handler roomInfoHandler;
    private Handler statusHandler;
    Handler videosHandler;
    Dialog loadingDialog;
    /**
     * This is the request code passed to startActivityForResult when the player is launched.
     */
    private final int playRequestCode = 1;
    private TextView onlineText;
    TextView focusNumText;
    private TextView goldText;
    ImageView focusIcon;
    ImageView playButton;
    /**
     * This stays null until onResume or startToPlay first sets it. It must be set before it is
     * unboxed in parseRoomStatus or in the poll handler.
     */
    public Boolean isStartingPlay;
    /**
     * This is set from the reply's "isColl" field and decides whether focusAction adds or removes
     * the favourite.
     */
    boolean isFavored;
    RoomVideoAdapter videoAdapter;
    private InnerGridView gridView;
    /**
     * This is the list given to RoomVideoAdapter in initViews.
     */
    List videoList = new ArrayList();

    /**
     * Each no-argument Handler binds to the looper of the thread that builds the activity, so
     * replies are handled on that thread.
     */
    public RoomDetailActivity() {
        roomInfoHandler = new RoomInfoHandler(this);
        statusHandler = new RoomStatusPollHandler(this);
        videosHandler = new RoomVideoListHandler(this);
    }

    /**
     * roomId and userId stay null when AppBase holds no room or user. requestRoomStatus then fails
     * inside Integer.valueOf and sends nothing.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppBase appBase = AppBase.getInstance();
        if (appBase != null) {
            roomInfo = appBase.currentRoom;
            if (roomInfo != null)
                roomId = roomInfo.id;
            if (appBase.userInfo != null)
                userId = appBase.userInfo.userId;
        }
        favorController = new CollectHelper(this);
        favorController.setCallback(new RoomFavorCallback(this));
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.room_detail_layout);
        ((TextView) findViewById(R.id.top_layout_title)).setText(R.string.bobo_video);
        // An empty subTitle falls back to title. For example, title "A", subTitle "" and name "R"
        // give "A-R". subTitle must not be null once title is set.
        if (roomInfo.title != null)
            ((TextView) findViewById(R.id.top_layout_title)).setText(new StringBuilder(roomInfo.subTitle.length() == 0 ? roomInfo.title : roomInfo.subTitle).append("-").append(roomInfo.name).toString());
        ((TextView) findViewById(R.id.room_detail_anchor_style)).setText(roomInfo.anchorStyle);
        ((TextView) findViewById(R.id.room_detail_game_name)).setText(roomInfo.gameName);
        ((RemoteImageView) findViewById(R.id.room_detail_thumbnail))
                .loadImage(roomInfo.thumbnailUrl, false);
        onlineText = (TextView) findViewById(R.id.room_detail_online);
        focusNumText = (TextView) findViewById(R.id.room_detail_focus_num);
        goldText = (TextView) findViewById(R.id.room_detail_gold);
        focusIcon = (ImageView) findViewById(R.id.room_detail_focus);
        playButton = (ImageView) findViewById(R.id.live_to_play_button);
        gridView = (InnerGridView) findViewById(R.id.inner_gridview);
        gridView.setOnItemClickListener(new RoomVideoItemClickListener(this));
        videoAdapter = new RoomVideoAdapter(this, videoList);
        gridView.setAdapter(videoAdapter);
        // These run in order. The video request starts, the counts copied from currentRoom are
        // shown, and then loadingDialog is assigned for the poll handler to use.
        loadVideoList();
        refreshRoomInfo();
        loadingDialog = DialogHelper.getInstance().showLoading(this, R.string.getroomstatus_text);
    }

    /**
     * Every resume asks for a fresh status without auto-play, so the counts update after returning
     * from the player. isStartingPlay is cleared so that a later press can launch again.
     */
    protected void onResume() {
        super.onResume();
        playButton.setEnabled(true);
        requestRoomStatus(false);
        isStartingPlay = false;
    }

    private void refreshRoomInfo() {
        onlineText.setText(String.format(getResources().getString(R.string.online_number), roomInfo.onlineCount));
        focusNumText.setText(String.format(getResources().getString(R.string.focus_number), roomInfo.focusCount));
        goldText.setText(String.format(getResources().getString(R.string.gold_number), roomInfo.anchorMoney));
        focusIcon.setImageResource(isFavored ? R.drawable.favor_checked : R.drawable.favor_uncheck);
    }

    /**
     * Only the handler differs between the two modes. For example, roomId "12" and userId "7" give
     * apiBaseUrl + "getRoomCurStatus/room_id/12/user_id/7". A non-numeric or null id throws
     * NumberFormatException before start, so no reply comes and only the 10 s timeout message
     * re-enables the play button.
     */
    private synchronized void requestRoomStatus(boolean autoPlay) {
        RequestThread request;
        if (autoPlay)
            request = new RequestThread(this, statusHandler, false);
        else
            request = new RequestThread(this, roomInfoHandler, false);
        try {
            request.setUrl(new StringBuilder(String.valueOf(AppConfig.apiBaseUrl))
                    .append(
                            String.format(
                                    "getRoomCurStatus/room_id/%d/user_id/%d",
                                    Integer.valueOf(roomId),
                                    Integer.valueOf(userId))).toString());
            request.start();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JSON parse is needed because the reply is raw text. A status other than "1" only shows
     * "info". On status "1" the fields are copied one at a time, so a JSONException partway
     * through keeps the fields already set. refreshRoomInfo still runs afterwards.
     */
    protected void parseRoomStatus(String webContent, boolean autoPlay) {
        if (webContent != null) {
            try {
                JSONObject statusObject = new JSONObject(webContent);
                if (statusObject != null) {
                    String statusStr = statusObject.getString("status");
                    String infoStr = statusObject.getString("info");
                    if ((statusStr != null) && (statusStr.equals("1"))) {
                        JSONObject roomObject = statusObject
                                .getJSONObject("data");
                        if (roomObject != null) {
                            try {
                                roomInfo.isLive = roomObject.getString(
                                        "is_live").equals("1");
                                roomInfo.url = roomObject
                                        .getString("rtmpserver_addr");
                                roomInfo.onlineCount = Integer
                                        .valueOf(roomObject.getString("num"));
                                roomInfo.focusCount = Integer
                                        .valueOf(roomObject
                                                .getString("focus_num"));
                                roomInfo.anchorMoney = Integer
                                        .valueOf(roomObject
                                                .getString("anchor_money"));
                                isFavored = roomObject.getString("isColl")
                                        .equals("1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            refreshRoomInfo();
                        }
                        // Playback starts only on the play-button path while that press is still
                        // pending. That means autoPlay is true, the button is still disabled and
                        // no launch has begun. A live room on the resume path changes nothing.
                        if (roomInfo.isLive) {
                            if (autoPlay && !isStartingPlay
                                    && !playButton.isEnabled()) {
                                isStartingPlay = true;
                                AppUtils.addIfAbsent(roomInfo);
                                Intent intent = new Intent(this,
                                        LivePlayerController.class);
                                // REORDER_TO_FRONT brings an existing player activity already in
                                // the task to the front instead of stacking a new one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivityForResult(intent, playRequestCode);
                                LiveLog.error("PlayVideo", "进入直播视频");
                            }
                        } else {
                            // The anchor-offline message is shown only for a user's play press.
                            // Any offline reply re-enables the button.
                            if (autoPlay)
                                DialogHelper.getInstance().showMessage(this,
                                        getString(R.string.anchor_not_online));
                            playButton.setEnabled(true);
                        }
                    } else {
                        // The button is re-enabled here only when "info" is present.
                        if (infoStr != null) {
                            AppUtils.showToast(this, infoStr);
                            playButton.setEnabled(true);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                playButton.setEnabled(true);
            }
        } else {
            playButton.setEnabled(true);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * The button is disabled before the request, so parseRoomStatus sees the press as pending. For
     * example, if the reply arrives at 0.8 s, the handler removes both delayed messages and the
     * dialog never appears.
     */
    public void startToPlay(View playBtn) {
        playButton.setEnabled(false);
        isStartingPlay = false;
        requestRoomStatus(true);
        // show the loading dialog after 1.5 s, give up after 10 s
        statusHandler.sendEmptyMessageDelayed(1000, 1500L);
        statusHandler.sendEmptyMessageDelayed(100, 10000L);
        LiveLog.error("gkm", "startToPlay");
    }

    /**
     * The choice is made from isFavored at the time of the click. The result goes to the
     * RoomFavorCallback set in onCreate.
     */
    public void focusAction(View focusBtn) {
        if (AppConfig.isLoggedIn) {
            if (!isFavored) {
                favorController.collect(userId, roomId);
            } else {
                favorController.cancelCollect(userId, roomId);
            }
        } else {
            AppUtils.showToast(this, getBaseContext().getString(R.string.unlogin_hint));
        }
    }

    public void shareAction(View shareBtn) {
        // roomInfo.id must be numeric here, because Integer.valueOf throws on anything else.
        ShareManager.getInstance().shareAction(getString(R.string.app_name),
                roomInfo.shareUrl, roomInfo.name, roomInfo.shareUrl, roomInfo.thumbnailUrl, false, 0, Integer.valueOf(roomInfo.id));
    }

    public void backAction(View backBtn) {
        onBackPressed();
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This asks for page 1 with 2 items per page. anchorId goes through %s, so a null id puts the
     * text "null" into the URL.
     */
    public void loadVideoList() {
        RequestThread request = new RequestThread(this, videosHandler, false);
        request.setUrl(new StringBuilder(String.valueOf(AppConfig.apiBaseUrl))
                .append(String.format("getVideosByConditions/p/1/pnum/2/anchor_id/%s",
                        roomInfo.anchorId)).toString());
        request.start();
    }

    /**
     * Adds nothing to HomeGridAdapter and only fixes the type used by this screen.
     */
    class RoomVideoAdapter extends HomeGridAdapter {
        public RoomVideoAdapter(Context context, List list) {
            super(context, list);
        }
    }
}
