/*
 * Registers one EventReceiver for the crash notice, device shutdown and connectivity changes while
 * a screen is resumed, and unregisters it on pause, so only the screen in front hears these
 * broadcasts.
 */
package com.garsatix.chiochio;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;

import com.garsatix.chiochio.receiver.EventReceiver;

/**
 * Common base of the app's screens. The screen in front receives the crash notice and shows the
 * offline dialog through EventReceiver.
 */
public class BaseActivity extends FragmentActivity {
	private EventReceiver eventReceiver = new EventReceiver();

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.garsatix.chiochio.CRASH_NOTIFY");
		filter.addAction(Intent.ACTION_SHUTDOWN);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(eventReceiver, filter);
	}

	@Override
	protected void onPause() {
		// This must stay paired with the registration in onResume, because unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		unregisterReceiver(eventReceiver);
		super.onPause();
	}
}
