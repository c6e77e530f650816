/*
 * Runs the account section of the side menu in MainActivity. updateView redraws the nickname,
 * avatar, login button and message tip from the shared AppConfig.isLoggedIn flag and the AppBase
 * user profile. menuSelected maps a menu item id to an action; most actions open
 * FragmentContainerActivity with a title resource extra and a slide-in transition, and some need a
 * login first. Logging out goes through a confirm dialog, and its listener calls back into logout
 * and updateView here.
 */
package com.garsatix.chiochio.menu;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.FragmentContainerActivity;
import com.garsatix.chiochio.MainActivity;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.drawable.CircleDrawable;
import com.garsatix.chiochio.model.UserProfile;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.DialogHelper;
import com.garsatix.chiochio.util.PrefsHelper;
import com.garsatix.chiochio.util.ShareManager;
import com.garsatix.chiochio.views.RemoteImageView;

public class AccountMenu{
	/**
	 * Package-private so LogoutClickListener and LogoutConfirmListener can start activities and
	 * call refreshViews through it.
	 */
	MainActivity activity;
	private RemoteImageView avatarView;
	private TextView nicknameView;
	private Button loginButton;
	private ImageView msgTip;
	
	public AccountMenu(MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Must be called on the inflated menu root before updateView, which uses every field set here.
	 */
	public void bindViews(View root){
		avatarView = (RemoteImageView)root.findViewById(R.id.account_header);
		nicknameView = (TextView)root.findViewById(R.id.account_nickname);
		loginButton = (Button)root.findViewById(R.id.menu_login_logout);
		msgTip = (ImageView)root.findViewById(R.id.menu_msg_tip);
	}
	
	public void updateView(){
		if(AppConfig.isLoggedIn){
			UserProfile user = AppBase.getInstance().userInfo;
			// When nickname has length 0, userName is shown instead.
			nicknameView.setText(user.nickname.length()==0?user.userName:user.nickname);
			loginButton.setText(R.string.logout);
			loginButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.slide_logoff, 0, 0, 0);
			avatarView.setImageResource(R.drawable.icon_avatar);
			avatarView.loadImageAsDrawable(AppBase.getInstance().userInfo.userImage,false);
			// This reads AppBase's hasNewMessage flag. openMessageCenter clears it, so
			// the tip hides on the next update.
			msgTip.setVisibility(AppBase.getInstance().hasNewMessage?View.VISIBLE:View.GONE);
		}else{
			nicknameView.setText(R.string.default_account);
			// When logged out, the default avatar, if present, is shown cropped to a circle on its
			// shorter side.
			if(AppConfig.defaultAvatar != null){
				avatarView.setImageDrawable(new CircleDrawable(AppConfig.defaultAvatar));
			}else{
				avatarView.setImageResource(R.drawable.icon_avatar);
			}
			loginButton.setText(R.string.login_register);
			loginButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.slide_login, 0, 0, 0);
			// The tip is hidden whenever logged out, whatever hasNewMessage holds.
			msgTip.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Ids not listed in the switch are ignored.
	 */
	public void menuSelected(int id){
		switch(id){
		case R.id.menu_login_logout:
			loginOrLogout();
			break;
		case R.id.menu_edit_profile:
			openEditProfile();
			break;
		case R.id.menu_my_collection:
			openMyCollection();
			break;
		case R.id.menu_feedback:
			openFeedback();
			break;
		case R.id.menu_share:
			shareApp();
			break;
		case R.id.menu_msg_center:
			openMessageCenter();
			break;
		case R.id.menu_setting:
			openSettings();
			break;
		}
	}

	private void openMessageCenter() {
		Intent intent = new Intent(activity, FragmentContainerActivity.class);
		intent.putExtra("fragment_title_resid", R.string.message_center);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
		// The flag is cleared after the activity starts; the tip only changes on the next
		// updateView.
		AppBase.getInstance().hasNewMessage = false;
	}
	
	private void openSettings() {
		Intent intent = new Intent(activity, FragmentContainerActivity.class);
		intent.putExtra("fragment_title_resid", R.string.setting_center);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}
	
	private void shareApp() {
		// Shares fixed download and site links with the app name and description; the trailing
		// arguments go to ShareManager as they stand.
		ShareManager.getInstance().shareAction(
				activity.getString(R.string.app_name),
				"http://www.appsite.example/Public/Download/youyidaguan.apk",
				activity.getString(R.string.app_desc),
				"http://www.appsite.example/",
				AppConfig.rootDir+"youyidaguan.png", true, 2, 0);
	}

	private void openFeedback() {
		Intent intent = new Intent(activity, FragmentContainerActivity.class);
		intent.putExtra("fragment_title_resid", R.string.feedback);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}

	private void openMyCollection(){
		// Needs a login; when logged out, only a toast is shown.
		if(AppConfig.isLoggedIn){
			Intent intent = new Intent(activity, FragmentContainerActivity.class);
			intent.putExtra("fragment_title_resid", R.string.my_collection);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
		}else{
			AppUtils.showToast(activity, activity.getString(R.string.unlogin_hint));
		}
	}
	
	private void openEditProfile(){
		// Needs a login; when logged out, only a toast is shown.
		if(AppConfig.isLoggedIn){
			Intent intent = new Intent(activity, FragmentContainerActivity.class);
			intent.putExtra("fragment_title_resid", R.string.edit_profile);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
		}else{
			AppUtils.showToast(activity, activity.getString(R.string.unlogin_hint));
		}
	}
	
	/**
	 * When logged in, shows one of two confirm dialogs. When logged out, opens the login screen
	 * with request code 10, so MainActivity gets the outcome in onActivityResult.
	 */
	private void loginOrLogout(){
		if(AppConfig.isLoggedIn){
			UserProfile account = AppBase.getInstance().userInfo;
			// Accounts with registerType 1 and hasSetPassword false get a dialog whose listener
			// opens the password screen and does not log out. All other accounts get
			// LogoutConfirmListener.
			if(AppBase.getInstance().userInfo.registerType == 1
				&& !AppBase.getInstance().userInfo.hasSetPassword){
				DialogHelper.getInstance().showConfirm(activity, R.string.fast_account_logout, new LogoutClickListener(this));
			}else{
				DialogHelper.getInstance().showConfirm(activity, R.string.logout_confirm, new LogoutConfirmListener(this));
			}
		}else{
			Intent intent = new Intent(activity, FragmentContainerActivity.class);
			intent.putExtra("fragment_title_resid", R.string.login);
			activity.startActivityForResult(intent, 10);
			activity.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
		}
	}
	
	/**
	 * Marks the shared profile as logged out by setting registerType to -1 and clearing userImage,
	 * saves it, then clears the login flag. No view is redrawn here, so LogoutConfirmListener
	 * calls updateView afterwards.
	 */
	final void logout(){
		UserProfile userProfile = AppBase.getInstance().userInfo;
		userProfile.registerType=-1;
		userProfile.userImage="";
		PrefsHelper.saveAccount(activity, userProfile);
		AppConfig.isLoggedIn = false;
		AppUtils.showToast(activity, "退出成功");
	}
}
