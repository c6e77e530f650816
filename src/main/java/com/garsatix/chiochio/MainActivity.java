/*
 * Main screen built around a sliding menu: a TabController drives its content side and an
 * AccountMenu drives its menu side. onCreate starts a keyword fetch and an update check, sets up
 * sharing, registers a connectivity receiver, records the Wi-Fi MAC address and decodes the
 * default avatar. onResume starts the notification service and refreshes the menu and new-message
 * tip, and onDestroy releases these. autoRegister sends a quick registration with
 * WebContentHandler as the reply handler. handleUserResponse fills the shared profile from a
 * successful reply and shows a dialog offering login or confirmation.
 */
package com.garsatix.chiochio;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.garsatix.chiochio.menu.AccountMenu;
import com.garsatix.chiochio.menu.TabController;
import com.garsatix.chiochio.model.UserProfile;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.notification.NotificationService;
import com.garsatix.chiochio.receiver.NetStateRecevier;
import com.garsatix.chiochio.update.UpdateChecker;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.BitmapCache;
import com.garsatix.chiochio.util.DensityUtils;
import com.garsatix.chiochio.util.ShareManager;
import com.slidingmenu.lib.SlidingMenu;

import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;

public class MainActivity extends BaseActivity {
    /**
     * Starts at 0, so the first qualifying back press always sees a gap above 2000 ms and shows
     * the exit toast.
     */
    private long lastBackPressTime = 0;
    private SlidingMenu slidingMenu;

    private TabController tabController;
    AccountMenu accountMenu;
    private Intent serviceIntent;
    /**
     * Initialized with the field, so it exists before onCreate passes it to request threads.
     */
    private Handler handler = new WebContentHandler(this);
    /**
     * Registered in onCreate and unregistered in onDestroy; those two calls must stay paired.
     */
    private NetStateRecevier netStateReceiver = new NetStateRecevier();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new KeywordManager(this).fetchKeywords();
        new UpdateChecker(this).checkUpdate(false);
        ShareManager.getInstance().init(this);
        serviceIntent = new Intent(this, NotificationService.class);

        setupSlidingMenu();

        // Assigned before registerReceiver, so the receiver already holds it when the first
        // connectivity broadcast arrives.
        netStateReceiver.appContext = this;
        registerReceiver(netStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // AppConfig.macAddress is set only when both the Wi-Fi service and its connection info are
        // present; otherwise it keeps its previous value.
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        if (wm != null) {
            WifiInfo wInfo = wm.getConnectionInfo();
            if (wInfo != null) {
                AppConfig.macAddress = wInfo.getMacAddress();
            }
        }

        // Decoded once and kept in a static field for other screens to use.
        AppConfig.defaultAvatar = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_avatar);
    }

    private void setupSlidingMenu() {
        slidingMenu = (SlidingMenu) findViewById(R.id.main_slidingmenu);

        slidingMenu.setBackgroundImage(R.drawable.guide_bg);
        slidingMenu
                .setBehindCanvasTransformer(new ScaleUpTransformer(this));
        slidingMenu.setAboveCanvasTransformer(new ScaleDownTransformer(this));

        //setup content
        tabController = new TabController(this);
        // Both controllers bind into views found inside the sliding menu, so this must run after
        // setContentView.
        tabController.bindViews(slidingMenu.getContent());

        //setup menu
        accountMenu = new AccountMenu(this);
        accountMenu.bindViews(slidingMenu.getMenu());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume. A service that is already running receives the start again
        // rather than a second instance being created.
        startService(serviceIntent);
        refreshViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void refreshViews() {
        accountMenu.updateView();
        //refresh new message tip
        boolean showTip = AppBase.getInstance().hasNewMessage;
        // The tip follows AppBase.hasNewMessage each time the views are refreshed.
        tabController.setTipVisible(showTip ? View.VISIBLE : View.GONE);
    }

    public void menuAction(View v) {
        slidingMenu.b();
    }

    public void startSearch(View v) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    public void menuSelected(View view) {
        accountMenu.menuSelected(view.getId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenu.c()) {
                slidingMenu.d(true);
                return result;
            } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getBaseContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return result;
            }
        }
        // The menu key also falls through to the default handling after this call.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            slidingMenu.b();
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK leave the menu as it is.
        if (resultCode == BaseActivity.RESULT_OK && slidingMenu.c()) {
            slidingMenu.d(true);
        }
    }

    final void handleUserResponse(String responseJson) {
        if (responseJson != null) {
            try {
                JSONObject json = new JSONObject(responseJson);
                if (json != null) {
                    String status = json.getString("status");
                    if (status != null && status.equals("1")) {
                        JSONObject data = json.getJSONObject("data");
                        // A failure while parsing the profile is caught here, so the dialog still
                        // shows with whatever the profile holds.
                        try {
                            AppBase.getInstance().userInfo.parse(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showFastRegisterDialog(AppBase.getInstance().userInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void autoRegister() {
        if (!AppConfig.isLoggedIn) {
            RequestThread requestThread = new RequestThread(this, handler, false);
            String[] keys = new String[]{"user_id", "user_name", "user_pass", "user_nickname", "register_type"};
            // Empty credentials with register_type 1, the type that ModifyPasswordActivity treats
            // as a fast account.
            String[] values = new String[]{"", "", "", "", String.valueOf(1)};
            requestThread.setUrl(AppConfig.apiBaseUrl + "register");
            requestThread.setKeys(keys);
            requestThread.setValues(values);
            requestThread.start();
        }
    }

    public void showFastRegisterDialog(UserProfile user) {
        final Dialog confirmDialog = new Dialog(this, R.style.dialog_new);
        View content = LayoutInflater.from(this).inflate(
                R.layout.dialog_fast_register_new, null);
        content.setAnimation(AnimationUtils.loadAnimation(this, R.anim.up_in_slow));
        content.setBackgroundColor(getResources().getColor(R.color.purple));
        Button btnLogin = (Button) content.findViewById(R.id.dialog_login);
        Button btnConfirm = (Button) content.findViewById(R.id.dialog_fast_register);
        // Both listeners get the dialog and the profile, so they can act on the same dialog
        // instance.
        btnLogin.setOnClickListener(new LoginClickListener(this, confirmDialog, user));
        btnConfirm.setOnClickListener(new ConfirmClickListener(this, confirmDialog, user));
        // Back and outside touches cannot dismiss the dialog, so it stays until code dismisses it.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        confirmDialog.setContentView(content);
        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Works with the top-left gravity set below: the dialog sits 50 dp lower and is 300 dp
        // tall, and its width is the full display width in pixels.
        wlp.y += DensityUtils.dpToPx(this, 50);
        wlp.height = DensityUtils.dpToPx(this, 300);
        Display d = this.getWindowManager().getDefaultDisplay();  // 获取屏幕宽、高用
        Point size = new Point();
        d.getSize(size);
        wlp.width = size.x;

        wlp = window.getAttributes();// 获取对话框当前的参数值
        window.setAttributes(wlp);
        window.setGravity(Gravity.LEFT | Gravity.TOP);

        confirmDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cleanup mirrors setup: the bitmap cache, sharing, any existing LibVLC instance, the
        // service, the receiver and the static collected list.
        BitmapCache.getInstance(this).clear();
        ShareManager.getInstance().release();

        final LibVLC mInstance = LibVLC.getExistingInstance();
        if (mInstance != null)
            mInstance.destroy();

        stopService(serviceIntent);
        unregisterReceiver(netStateReceiver);

        AppConfig.collectedList.clear();
        super.onDestroy();
    }
}
