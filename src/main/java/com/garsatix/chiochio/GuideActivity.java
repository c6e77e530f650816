/*
 * Runs a startup screen that configures and starts a statistics service, shows a login progress
 * dialog, starts an asset copy thread and runs a GuideFeatureRunnable on another thread. Each
 * onResume tries an automatic login from the saved account. If one exists, its credentials go to
 * the "login" endpoint on a RequestThread created with this activity's GuideHandler; otherwise the
 * app moves on as logged out. Moving on sets AppConfig.isLoggedIn and posts a MainLaunchRunnable
 * one second later. A result returned to this screen opens MainActivity directly when the stored
 * version is not behind the installed one.
 */
package com.garsatix.chiochio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.garsatix.chiochio.model.UserProfile;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.DialogHelper;
import com.garsatix.chiochio.util.LiveLog;
import com.garsatix.chiochio.util.PrefsHelper;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import org.json.JSONObject;

public class GuideActivity extends FragmentActivity {
    /**
     * Created in the constructor, so it exists before onCreate and can be passed to request
     * threads.
     */
    Handler handler;
    Dialog loadingDialog;
    /**
     * Reset to false in onCreate and onResume and set true on back. autoLogin reads it before
     * re-showing the dialog.
     */
    Boolean loginCancelled;

    public GuideActivity() {
        handler = new GuideHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loginCancelled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        StatConfig.a(false);
        StatConfig.c(true);
        StatConfig.setStatSendStrategy(StatReportStrategy.BATCH);

        try {
            StatService.startStatService(this, "YOUR_MTA_APP_KEY", "2.0.2");
        } catch (MtaSDkException e) {
            Log.e("GuideActivity", "MTA start failed.");
        }

        StatService.a(this, "onCreate", new String[]{""});
        StatConfig.c(this, null);

        showLoadingDialog();
        startAssetCopy();
        // Started at once, so it runs at the same time as the asset copy and the login begun in
        // onResume.
        new Thread(new GuideFeatureRunnable(this)).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SharedPreferences activityPrefs = this.getSharedPreferences(
                "version_id", Activity.MODE_PRIVATE);
        int versionId = activityPrefs.getInt("version", 0);
        // When the version is unchanged, main opens and this screen finishes; otherwise this
        // screen stays open.
        if (!FeaturesActivity.isVersionChanged(this)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void showLoadingDialog() {
        loadingDialog = DialogHelper.getInstance().showLoading(this, R.string.logining_text);
    }

    @Override
    public void onResume() {
        loginCancelled = false;
        super.onResume();
        // Runs on every resume, so each return to this screen repeats the login.
        autoLogin();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        loginCancelled = true;
    }

    private void startAssetCopy() {
        AssetCopyThread assetCopyThread = new AssetCopyThread(this);
        assetCopyThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    final void autoLogin() {
        AppBase app = AppBase.getInstance();
        app.userInfo = PrefsHelper.loadAccount(this);
        UserProfile info = AppBase.getInstance().userInfo;

        // -1 marks no saved account; ModifyPasswordActivity writes -1 when it logs out.
        if (info.registerType != -1) {
            String userName = AppBase.getInstance().userInfo.userName;
            String userPass = AppBase.getInstance().userInfo.signature;
            String userId = AppBase.getInstance().userInfo.userId;
            int registerType = AppBase.getInstance().userInfo.registerType;
            // Shows the dialog only when back has not cancelled, the dialog exists and it is not
            // already visible.
            if (!loginCancelled && loadingDialog != null)
                if (!loadingDialog.isShowing())
                    loadingDialog.show();

            RequestThread requestThread = new RequestThread(this, handler, false, 10);
            String[] keys = new String[]{"user_id", "user_name", "user_pass", "register_type"};
            // user_pass carries the saved signature, not a password typed on this screen.
            String[] values = new String[]{ userId, userName, userPass, String.valueOf(registerType)};
            requestThread.setUrl(AppConfig.apiBaseUrl + "login");
            requestThread.setKeys(keys);
            requestThread.setValues(values);
            requestThread.start();
        } else {
            navigateAfterDelay(false);
        }
    }

    private void navigateAfterDelay(boolean isLoggedIn) {
        AppConfig.isLoggedIn = isLoggedIn;
        // The new Handler uses the looper of the calling thread. The one-second wait applies on
        // every outcome, so a toast shown after this call still appears before navigation.
        new Handler().postDelayed(new MainLaunchRunnable(this), 1000);
    }

    /**
     * Status "1" fills the shared profile from "data" and moves on as logged in. Any other status
     * moves on as logged out and shows "info"; a parse error moves on as logged out after its log.
     * A null response only shows a toast and does not navigate.
     */
    void parseLoginResponse(String responseJson) {
        if (responseJson != null) {
            try {
                LiveLog.error("addmoney2", responseJson);
                JSONObject json = new JSONObject(responseJson);
                String status = json.getString("status");
                String info = json.getString("info");

                if (status != null && status.equals("1")) {
                    JSONObject data = json.getJSONObject("data");
                    AppBase.getInstance().userInfo.parse(data);
                    navigateAfterDelay(true);

                    if (AppBase.getInstance().userInfo.addMoney != 0) {
                        AppUtils.showToast(this, "本次登录奖励" + AppBase.getInstance().userInfo.addMoney + "个金币!");
                    }

                } else {
                    navigateAfterDelay(false);
                    AppUtils.showToast(this, info);
                }
            } catch (Exception e) {
                e.printStackTrace();
                navigateAfterDelay(false);
            }
        } else {
            // No navigation happens on a null response, so the app leaves this screen only after a
            // later resume retries the login.
            AppUtils.showToast(this, getResources().getString(R.string.check_net));
        }
    }
}
