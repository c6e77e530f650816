/*
 * A centered popup with two radio-button groups that edits a font size and color, then saves any
 * change to the server when it closes. toggle shows it through applyConfig, which records the
 * starting FontStyle and checks the matching buttons; each later check updates fontSize or
 * fontColor. Any dismissal reaches saveConfig through DismissListener, and saveConfig posts a
 * "changeConfig" request only when a value differs. RequestThread reports back through
 * ConfigHandler, and handleSaveResponse writes the new values into the shared userInfo.fontStyle
 * on success.
 */
package com.garsatix.chiochio.views;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.CommonPlayerActivity;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.model.FontStyle;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.LiveLog;

import org.json.JSONObject;

public class ConfigPopup extends PopupWindow implements CompoundButton.OnCheckedChangeListener {
	CommonPlayerActivity activity;
	private View contentView;
	/**
	 * Each array index equals the value stored in fontSize or fontColor, matching the cases in
	 * onCheckedChanged.
	 */
	private RadioButton sizeButtons[] = new RadioButton[3];
	private RadioButton colorButtons[] = new RadioButton[3];
	private int fontSize ;
	private int fontColor;
	private FontStyle config;
	private float density;
	private int screenWidth, screenHeight;
	/**
	 * Created when the popup is built, so response messages are handled on that thread.
	 */
	private Handler handler = new ConfigHandler(this);

	public ConfigPopup(CommonPlayerActivity activity) {
		super(activity);
		this.activity = activity;
		density = activity.getResources().getDisplayMetrics().density;
		contentView = LayoutInflater.from(activity).inflate(R.layout.danmu_config, null);
		setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.hotwords_frame_bg));
		setTouchInterceptor(new TouchDismissListener(this));
		setOnDismissListener(new DismissListener(this));
		sizeButtons[0] = (RadioButton) contentView.findViewById(R.id.size_small);
		sizeButtons[1] = (RadioButton) contentView.findViewById(R.id.size_middle);
		sizeButtons[2] = (RadioButton) contentView.findViewById(R.id.size_large);
		for (RadioButton rb : sizeButtons) {
			rb.setOnCheckedChangeListener(this);
		}
		colorButtons[0] = (RadioButton) contentView.findViewById(R.id.color_white);
		colorButtons[1] = (RadioButton) contentView.findViewById(R.id.color_red);
		colorButtons[2] = (RadioButton) contentView.findViewById(R.id.color_yellow);
		for (RadioButton rb : colorButtons) {
			rb.setOnCheckedChangeListener(this);
		}
	}
	private void applyConfig(FontStyle newconfig) {
		config = newconfig;
		fontSize = config.size;
		fontColor = config.color;
		setContentView(contentView);
		// The popup size is in dp; with density 3 it is 900 by 480 pixels.
		setWidth((int) (300 * density));
		setHeight((int) (160 * density));
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);
		// Negative stored values fall back to the first button. setChecked fires onCheckedChanged,
		// which writes the same index back.
		sizeButtons[fontSize < 0 ? 0 : fontSize].setChecked(true);
		colorButtons[fontColor < 0 ? 0 : fontColor].setChecked(true);
	}

	public void toggle(FontStyle config, View parent) {
		if (!isShowing()) {
			applyConfig(config);
			screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
			screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
			// Halving the free space centers the popup: on a 1080-wide screen a 900-pixel popup
			// gets x = 90.
			showAtLocation(parent, Gravity.NO_GRAVITY, (screenWidth - getWidth()) >> 1, (screenHeight - getHeight()) >> 1);
		} else {
			dismiss();
		}
	}

	//确认并保存配置信息
	public void saveConfig() {
		// Needs config from an earlier applyConfig. Picking another value and then the original
		// one again sends nothing.
		if (fontSize == config.size && fontColor == config.color) {
			//无变化，不处理
		} else {
			// For example, size 2 and color 1 give {"fontsize":2,"fontcolor":1}.
			String str = "{\"fontsize\":" + fontSize + ",\"fontcolor\":" + fontColor + "}";
			RequestThread thread = new RequestThread(activity, handler, false);
			String keys[] = { "user_id", "config" };
			String values[] = { AppBase.getInstance().userInfo.userId, str };
			thread.setUrl(AppConfig.apiBaseUrl + "changeConfig");
			thread.setKeys(keys);
			thread.setValues(values);
			thread.start();
		}
	}

	//处理保存的服务器结果
	boolean handleSaveResponse(String content) {
		try {
			boolean result = false;
			if (content != null) {
				// Malformed JSON or a missing "status" key throws into the catch, which returns
				// false without a toast.
				JSONObject json = new JSONObject(content);
				if (json != null) {
					String sts = json.getString("status");
					if (sts != null && sts.equals("1")) {
						result = true;
						//更新设置表
						AppBase.getInstance().userInfo.fontStyle.color = fontColor;
						AppBase.getInstance().userInfo.fontStyle.size = fontSize;
					} else {
						AppUtils.showToast(activity, "设置保存到服务器失败，请检查网络连接");
					}
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Uncheck events are ignored, because checking the sibling button in the same group
		// reports the new choice.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.size_small:
				fontSize = 0;
				break;
			case R.id.size_middle:
				fontSize = 1;
				break;
			case R.id.size_large:
				fontSize = 2;
				break;
			case R.id.color_red:
				fontColor = 1;
				break;
			case R.id.color_white:
				fontColor = 0;
				break;
			case R.id.color_yellow:
				fontColor = 2;
				break;
			default:
				break;
			}
			LiveLog.error("config", "newSize=" + fontSize + " newColor=" + fontColor);
		}
	}

}
