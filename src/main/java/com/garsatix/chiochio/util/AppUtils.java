/*
 * Static helpers used across the app: appending to the shared played-items list in AppConfig
 * without duplicates, short toasts, clamped percentages, minute:second duration text, and a
 * connectivity check that goes through the application instance's context.
 */
package com.garsatix.chiochio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.model.PlayItem;

import java.util.ArrayList;

public class AppUtils {
	/**
	 * Appends only when no played item has the same id; a null newItem.id throws.
	 */
	public static void addIfAbsent(PlayItem newItem) {
		ArrayList<PlayItem> list = AppConfig.playedItems;
		for (int i = 0; i < list.size(); i++) {
			PlayItem item = list.get(i);
			if (newItem.id.equals(item.id)) {
				return;
			}
		}
		list.add(newItem);
		AppConfig.playedItems = list;
	}

	public static void showToast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	public static int percent(final int value, final long origin) {
		// The float ratio is scaled to a percent, truncated by the int cast, then clamped to
		// 0..100; for example value 3 and origin 8 give 37.5, which becomes 37. With origin 0, a
		// zero value gives NaN, which casts to 0, and a positive value gives infinity, which
		// clamps to 100.
		return Math.min(100, Math.max(0, (int) (((float) value / origin) * 100))); // 进度百分比
	}

	public static String formatDuration(long duration) {
		String formattedTime = "-";
		if (duration > 0) {
			// The duration is in milliseconds, and duration / 1000 is whole-second long division
			// done before the 0.5 is added. For example, 61999 gives 61 seconds, so the result is
			// "-01:01". The leading "-" from the initial value stays on every result, and minutes
			// are not capped, so 3600000 gives "-60:00".
			int seconds = (int) (duration / 1000 + 0.5F);
			int minutes = seconds / 60;
			seconds %= 60;
			formattedTime += (minutes < 10 ? "0" + minutes : minutes);
			formattedTime += ":" + (seconds < 10 ? "0" + seconds : seconds);
		} else {
			// Zero or negative durations produce this fixed text.
			formattedTime = "-00:00";
		}
		return formattedTime;
	}
	/**
	 * 检查网络是否连接
	 * 
	 * @return
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppBase.getInstance()
				.getBaseContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network, such as in airplane mode, reports false. A connection still being
		// set up counts as available.
		return info != null && info.isConnectedOrConnecting();
	}

}
