/*
 * Checks Wi-Fi alone on each broadcast and, when Wi-Fi is not connected, builds and shows an alert
 * that offers the settings screen or dismissal. Both buttons get this receiver, and
 * SettingsClickListener reads its appContext to start the settings activity.
 */
package com.garsatix.chiochio.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garsatix.chiochio.R;

public class NetStateRecevier extends BroadcastReceiver {

	public Context appContext;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Uses the appContext field rather than the broadcast's context, so appContext must be set
		// before any broadcast arrives.
		ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo.State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

		// wifi是否联网
		boolean wifiCon = NetworkInfo.State.CONNECTED == wifi;

		// Each broadcast without Wi-Fi builds a fresh alert; no earlier alert is tracked or
		// reused.
		if (!wifiCon) {

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(appContext);
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialog.setTitle(R.string.netstate);
			alertDialog.setMessage(R.string.setnetwork);
			alertDialog.setPositiveButton(R.string.set, new SettingsClickListener(this));
			alertDialog.setNegativeButton(R.string.cancle, new DismissClickListener(this));
			alertDialog.create();
			alertDialog.show();

		}
	}

}
