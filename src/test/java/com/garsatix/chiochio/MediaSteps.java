/*
 * Static steps shared by the media and room tests. Each step acts as a person would, then waits on
 * the Device until the next screen or state shows. openMain must run first: it starts the app from
 * the launcher with the first-run guide marked as seen. login, openFirstVideo and the touch
 * helpers then act on the MainActivity it returns. withText and click find views by their exact
 * text anywhere under a window's root.
 */
package com.garsatix.chiochio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsatix.chiochio.util.AppConfig;

import host.Device;

/** Steps a person (or the system) takes in the app, shared by the media area's tests. */
public class MediaSteps {
	/** Starts the app from its launcher (first-run guide already seen) until the main screen shows. */
	public static MainActivity openMain(Device device) {
		// Written before launch so the launcher sees it on its first check; commit writes the
		// value synchronously.
		device.app.getSharedPreferences("version_id", Context.MODE_PRIVATE).edit().putInt("version", 1).commit();
		device.launch(device.launcherIntent());
		MainActivity main = device.runUntilShown(MainActivity.class, 15000);
		assertNotNull("main screen", main);
		// A short run after the screen appears lets its first loads settle.
		device.run(500);
		return main;
	}

	/** Menu login button, then the login screen with name and password; back on the main screen. */
	public static void login(Device device, MainActivity main, String name, String password) {
		main.findViewById(R.id.menu_login_logout).performClick();
		Activity login = device.runUntilShown(FragmentContainerActivity.class, 5000);
		assertNotNull("login screen", login);
		device.run(300);
		((EditText) login.findViewById(R.id.login_account)).setText(name);
		EditText pass = (EditText) login.findViewById(R.id.login_psd);
		pass.requestFocus();
		pass.setText(password);
		login.findViewById(R.id.login_btn).performClick();
		// Waits for both conditions: back on this same main screen, and the login flag set.
		assertTrue("logged in", device.runUntil(() -> device.current() == main && AppConfig.isLoggedIn, 10000));
	}

	/** Taps the first video of the video tab and returns its detail screen. */
	public static DemandVideoDetail openFirstVideo(Device device, MainActivity main) {
		assertTrue("videos listed", device.runUntil(() -> shown(main.findViewById(R.id.category_area1)), 10000));
		main.findViewById(R.id.category_area1).performClick();
		DemandVideoDetail detail = device.runUntilShown(DemandVideoDetail.class, 5000);
		assertNotNull("video detail", detail);
		return detail;
	}

	/** A finger drag over the whole view: from the bottom up (pull up) or from the top down. */
	public static void drag(View view, boolean up) {
		// The ends stay 5 px inside the edges, so for a 400 px tall view a pull up runs from 395
		// to 5.
		float x = view.getWidth() / 2f, from = up ? view.getHeight() - 5 : 5, to = up ? 5 : view.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 40; i++) {
			// 40 moves, 10 ms apart, each covering a fortieth of the way; in the 400 px example
			// each step is 9.75 px.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 40, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, to, 0));
	}

	/** A finger put down on the view at the given fraction of its width, moved there and let go. */
	public static void drag(View view, float at) {
		float x = view.getWidth() * at, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The finger goes down 20 px left of the target so that the single move travels. At 0.5 on
		// a 200 px wide view, it goes from 80 to 100.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 20, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
	}

	public static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// Down and up at view-local point (10, 10), 50 ms apart.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	static boolean shown(View view) {
		return view != null && view.isShown();
	}

	/** The first shown view under root whose text is the given one. */
	public static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches the full text exactly, without trimming.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void click(Activity activity, String text) {
		View view = withText(activity.getWindow().getDecorView(), text);
		assertNotNull("button " + text, view);
		// Clicks the matched text view itself, so this works only where that view holds the click
		// listener.
		view.performClick();
	}
}
