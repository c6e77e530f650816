package com.garsatix.chiochio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.PrefsHelper;

import host.Device;

/** Steps a person takes to reach the rooms: main screen, login from the menu, live tab, a room. */
public final class RoomSteps {
	private RoomSteps() {
	}

	/** The main screen as the guide leaves it with no saved account. */
	public static MainActivity startMain(Device device) {
		AppConfig.isLoggedIn = false;
		AppBase.getInstance().userInfo = PrefsHelper.loadAccount(device.app);
		MainActivity main = (MainActivity) device.launch(new Intent(device.app, MainActivity.class));
		device.run(300);
		return main;
	}

	/** Menu login button, the login screen's fields and button, back on the main screen. */
	public static void login(Device device, MainActivity main, String name, String password) {
		main.findViewById(R.id.menu_login_logout).performClick();
		Activity login = device.runUntilShown(FragmentContainerActivity.class, 3000);
		device.run(300);
		((EditText) login.findViewById(R.id.login_account)).setText(name);
		EditText psd = (EditText) login.findViewById(R.id.login_psd);
		psd.setText(password);
		psd.requestFocus();
		login.findViewById(R.id.login_btn).performClick();
		device.runUntil(() -> device.current() == main, 8000);
	}

	/** Live tab, then a tap on the room shown under that name. */
	public static RoomDetailActivity openLiveRoom(Device device, MainActivity main, String roomName) {
		main.findViewById(R.id.tab_live).performClick();
		View root = main.getWindow().getDecorView();
		device.runUntil(() -> withText(root, roomName) != null, 5000);
		View area = withText(root, roomName);
		while (area.getId() != R.id.category_area1 && area.getId() != R.id.category_area2) {
			area = (View) area.getParent();
		}
		area.performClick();
		RoomDetailActivity room = device.runUntilShown(RoomDetailActivity.class, 3000);
		device.run(1000);
		return room;
	}

	/** The first shown view whose text is the given one. */
	public static TextView withText(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
