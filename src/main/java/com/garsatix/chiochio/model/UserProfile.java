/*
 * Profile of the signed-in user, filled from a JSON object by parse. String fields start empty.
 * The font style starts at the first configured color and size until a "config" entry replaces it.
 */
package com.garsatix.chiochio.model;

import com.garsatix.chiochio.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
	public String userId = "";
	public String userName = "";
	public String nickname = "";
	public String signature = "";
	public String userImage = "";
	public int level = 0;
	
	public boolean hasSetPassword = false;
	public boolean hasExtra = false;
	
	public boolean online = false;
	
	public boolean male = false;
	public int money = 0;
	public int addMoney = 0;
	public String address = "";
	public String birthday = "";
	public boolean isVip = false;
	public int registerType = 0;
	// 弹幕字体样式，由"config"节点解析
	public FontStyle fontStyle = new FontStyle();
	
	public UserProfile() {
		// 默认字体颜色和大小
		fontStyle.color = AppConfig.danmakuColors[0];
		fontStyle.size = AppConfig.danmakuSizes[0];
	}
	
	/**
	 * Keys read with a bare getString throw JSONException out of parse, leaving the fields set
	 * before the failure in place.
	 */
	public void parse(JSONObject json) throws JSONException {
		userId = json.getString("user_id");
		userName = json.getString("user_name");
		nickname = json.getString("user_nickname");
		// Both values share one try, so with "money" set to "12a" neither money nor addMoney
		// changes.
		try {
			money = Integer.valueOf(json.getString("money"));
			addMoney = Integer.valueOf(json.getString("add_money"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		address = json.getString("user_addr");
		try {
			// A missing or non-numeric level keeps the earlier value.
			level = Integer.valueOf(json.getString("user_level"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		birthday = json.getString("user_birthday");
		online = json.getString("status").equals("1");
		isVip = json.getString("is_vip").equals("1");
		hasSetPassword = json.getString("is_setpass").equals("1");
		// On failure registerType keeps its earlier value, which is 0 on a new profile.
		try {
			registerType = Integer.valueOf(json.getString("register_type"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The skipped fields keep their earlier values.
		if (registerType == 2 || registerType == 3) {
			// 注册类型为2或3时不读取性别和头像
		} else {
			male = json.getString("user_sex").equals("1");
			userImage = json.getString("user_img");
		}
		// "config" holds JSON as a string; if it has "fontcolor" but lacks "fontsize", the color
		// is updated while the size keeps its value.
		String config = json.getString("config");
		try {
			JSONObject configObject = new JSONObject(config);
			if (configObject != null) {
				fontStyle.color = configObject.getInt("fontcolor");
				fontStyle.size = configObject.getInt("fontsize");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
