/*
 * Helpers that walk the app as a person would. startMain loads the saved account into the app-wide
 * instance and then launches the main screen. openLiveRoom takes the MainActivity that startMain
 * returned, switches to the live tab and taps through to a room detail, so startMain must run
 * first.
 */
package com.garsatix.chiochio;

import android.content.Intent;
import android.view.View;

import com.garsatix.chiochio.util.PrefsHelper;

import host.Device;

/** Steps a person takes to reach the rooms: main screen, login from the menu, live tab, a room. */
public final class RoomSteps {
	private RoomSteps() {
	}

	/** The main screen as the guide leaves it with no saved account. */
	public static MainActivity startMain(Device device) {
		// The account is copied into AppBase before launch, so the main screen sees it when it is
		// created.
		AppBase.getInstance().userInfo = PrefsHelper.loadAccount(device.app);
		MainActivity main = (MainActivity) device.launch(new Intent(device.app, MainActivity.class));
		device.run(300);
		return main;
	}

	/** Live tab, then a tap on the room shown under that name. */
	public static RoomDetailActivity openLiveRoom(Device device, MainActivity main, String roomName) {
		main.findViewById(R.id.tab_live).performClick();
		View root = main.getWindow().getDecorView();
		// The live list fills in from the server later, so the wait ends once a view with that
		// exact text is in the tree.
		device.runUntil(() -> MediaSteps.withText(root, roomName) != null, 5000);
		View area = MediaSteps.withText(root, roomName);
		// Climbs from the matched text to the room cell that holds it. A room can sit in either
		// half of a row, so both area ids are accepted.
		while (area.getId() != R.id.category_area1 && area.getId() != R.id.category_area2) {
			area = (View) area.getParent();
		}
		area.performClick();
		RoomDetailActivity room = device.runUntilShown(RoomDetailActivity.class, 3000);
		// One second of device time lets the room's first requests finish before the caller checks
		// it.
		device.run(1000);
		return room;
	}
}
