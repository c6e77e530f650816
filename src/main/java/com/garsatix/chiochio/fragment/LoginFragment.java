/*
 * Login screen that signs the user in either with account and password or through QQ or Weibo
 * authorization. Password login hashes the typed password with md5Hex and posts it to the login
 * endpoint. Third-party login waits for the platform callbacks, which are reposted through
 * UIHandler to handleMessage, and then posts the platform user id to the register endpoint. Both
 * paths show loadingDialog and route replies to the LoginHandler. parseLoginResponse fills the
 * shared user profile, saves it with PrefsHelper and sets AppConfig.isLoggedIn.
 */
package com.garsatix.chiochio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.RegisterActivity;
import com.garsatix.chiochio.model.UserProfile;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.CryptoUtil;
import com.garsatix.chiochio.util.DialogHelper;
import com.garsatix.chiochio.util.LiveLog;
import com.garsatix.chiochio.util.PrefsHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginFragment extends Fragment implements Handler.Callback, View.OnClickListener, PlatformActionListener {
	private Button loginButton;
	private EditText accountInput;
	private EditText passwordInput;

	private String account;
	private String password;
	
	private Button weiboButton;
	private Button qqButton;
	
    Dialog loadingDialog;
    
    private Handler handler = new LoginHandler(this);
	
	/**
	 * The same UserProfile instance as AppBase.userInfo, so fields set here are seen wherever that
	 * instance is used.
	 */
	private UserProfile userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userInfo = AppBase.getInstance().userInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载布局
		View v = inflater.inflate(R.layout.login_layout, null);

		accountInput = (EditText) v.findViewById(R.id.login_account);
		passwordInput = (EditText) v.findViewById(R.id.login_psd);
		loginButton = (Button) v.findViewById(R.id.login_btn);
		loginButton.setOnClickListener(this);
		
		weiboButton = (Button) v.findViewById(R.id.weibo_login_btn);
		weiboButton.setOnClickListener(this);
		
		qqButton = (Button) v.findViewById(R.id.qq_login_btn);
		qqButton.setOnClickListener(this);
		
		Button registerButton = (Button) v.findViewById(R.id.login_register);
		registerButton.setOnClickListener(this);
		
        loadingDialog=DialogHelper.getInstance().showLoading(getActivity(), R.string.logining_text);

		return v;
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		// Prefills the account only when the stored user name is shorter than 15 characters.
		if(userInfo!=null && userInfo.userName!=null&& userInfo.userName.length()<15)
		{
			accountInput.setText(userInfo.userName);
		}
	}
	

	// authorize with a third-party platform
	private void authorize(Platform plat) {
		// Clears any stored authorization so that showUser always starts a fresh one. Results come
		// back through onComplete, onError or onCancel.
		if (plat.isValid()) {
			plat.removeAccount();
		}

		plat.setPlatformActionListener(this);
		// set callback mode
		plat.SSOSetting(true);
		// login
		plat.showUser(null);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.qq_login_btn:
			Platform qq = new QQ(getActivity());
			authorize(qq);
			
			break;
		case R.id.weibo_login_btn:
			Platform sinaWeibo = new SinaWeibo(getActivity());
			authorize(sinaWeibo);
			
			break;
		case R.id.login_register:
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			getActivity().startActivity(intent);
			
			break;
		}
	}

	/**
	 * 验证用户录入
	 */
	private boolean validateInput() {

		// Both inputs are trimmed and stored in the fields that login reads. The account is
		// checked first, so an empty account hides a missing password.
		account = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();

		if (account.equals("")) {
			Animation shake = AnimationUtils.loadAnimation(getActivity(),
					R.anim.shake_anim);
			accountInput.startAnimation(shake);
			AppUtils.showToast(getActivity(),
					getString(R.string.username_null));
			return false;
		}

		if (password.equals("")) {
			Animation shake = AnimationUtils.loadAnimation(getActivity(),
					R.anim.shake_anim);
			passwordInput.startAnimation(shake);
			AppUtils.showToast(getActivity(),
					getString(R.string.psd_null));
			return false;
		}

		return true;
	}

	/**
	 * 用户登录
	 */
	public void login() {
		if (validateInput()) {
			// The password field is replaced by its md5Hex digest, which is what gets sent. The
			// account doubles as the nickname, and the user id is empty.
			password = CryptoUtil.md5Hex(password);
			submitAuth("",account, password, account,0);
		}
	}
	
	private void submitAuth(String userID,String account, String password,String nickName,int registerType) {
		
		loadingDialog.show();
	    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		RequestThread rThread = new RequestThread(getActivity(),
				handler, false);
		// keys and values are parallel arrays whose entries must match position for position.
		String[] keys = { "user_id", "user_name", "user_pass", "user_nickname", "register_type" };
		String[] values = { userID,account, password, nickName, String.valueOf(registerType)};
		
		// Type 0 (password login) goes to login; QQ (2) and Weibo (3) go to register.
		if(registerType<=1)
		{
			rThread.setUrl(AppConfig.apiBaseUrl + "login");
		}
		else
		{
			rThread.setUrl(AppConfig.apiBaseUrl + "register");
		}
		
		

		rThread.setKeys(keys);
		rThread.setValues(values);
		rThread.start();

	}
	
	
	
	/**
	 * Returns true only for status "1". On success the profile takes the current password field as
	 * its signature (the md5 digest, or null after a third-party login) before being updated from
	 * data and saved. Only the failure-status path dismisses the loading dialog here.
	 */
	boolean parseLoginResponse(String response) {

		try {
			
			LiveLog.error("addmoney", response);
			JSONObject obj = new JSONObject(response);
			if (obj != null) {
				String status =obj.getString("status");
				String info =obj.getString("info");
				if(status!=null&&status.equals("1"))
				{
					JSONObject data = obj.getJSONObject("data");
					userInfo.signature = password;
					if(data!=null)
					{
						userInfo.parse(data);
					}
					
					
					PrefsHelper.saveAccount(
							getActivity(), userInfo);
					
					AppConfig.isLoggedIn=true;
					
					// A non-zero addMoney read into the profile is announced in a toast.
					if(userInfo.addMoney!=0)
					{
						AppUtils.showToast(getActivity(), 
								"本次获取"+userInfo.addMoney+"个金币的奖励");
					}
					
					return true;
				}
				else
				{
					if(info!=null)
					{
						AppUtils.showToast(getActivity(),
								info);
					}
				}
				
				if(loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
				
				return false;
			}
			return false;
		} catch (Exception e1) {

			e1.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		// what 2 and 3 come from onComplete and onError. what 1 from onCancel has no case, so a
		// cancel changes nothing.
		switch(msg.what) {
		case 2: // 成功
			Platform platform = (Platform) msg.obj;
			// The platform's user id becomes the account name, and its name, icon and gender fill
			// the profile; gender "m" sets male.
			userInfo.userName = platform.getDb().getUserId();
			userInfo.nickname = platform.getDb().getUserName();
			userInfo.userImage = platform.getDb().getUserIcon();
			userInfo.male = "m".equals(platform.getDb().getUserGender());
			userInfo.registerType=-1;
			password = null;
		
			// Only Weibo and QQ send a request, and the registerType set here matches the type
			// sent. The toast below is shown for any platform.
			if(platform.getName().equals(SinaWeibo.NAME))
			{
				userInfo.registerType=3;
				submitAuth("",userInfo.userName, "", userInfo.nickname,3);
			}
			else if(platform.getName().equals(QQ.NAME))
			{
				userInfo.registerType=2;
				submitAuth("",userInfo.userName, "", userInfo.nickname,2);
			}
			
            AppUtils.showToast(getActivity(),
					getString(R.string.third_login));
			break;

		case 3: // 失败
			// Errors are told apart by simple class name. The two Wechat errors stay silent, a
			// missing QQ client gets its own message, and all others get a generic one.
			String expName = msg.obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expName)
					|| "WechatTimelineNotSupportedException".equals(expName)) {
				// 微信相关异常不提示
			} else if ("QQClientNotExistException".equals(expName)) {
				AppUtils.showToast(getActivity(), getString(
						 R.string.qq_client_inavailable));
			}
			else
			{
				AppUtils.showToast(getActivity(), "Auth unsuccessfully");

			}
			break;
		}


		return false;
	}
	@Override
	public void onCancel(Platform platform, int action) {
		// Each listener callback wraps its result in a Message and reposts it through UIHandler to
		// handleMessage. arg2 holds the action, and obj holds the platform or the error.
		Message msg = new Message();
		msg.what = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
		
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap result) {
		
		Message msg = new Message();
		msg.what = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		error.printStackTrace();
		error.getMessage();

		Message msg = new Message();
		msg.what = 3;
		msg.arg2 = action;
		msg.obj = error;
		UIHandler.sendMessage(msg, this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
