package com.garsatix.chiochio.receiver;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.garsatix.chiochio.R;
import com.garsatix.chiochio.util.DialogHelper;
import com.garsatix.chiochio.util.LiveLog;

/**
 * Handles crash, shutdown and connectivity broadcasts; each receiver instance keeps at most one
 * disconnect dialog.
 */
public class EventReceiver extends BroadcastReceiver {
	Dialog disconnectDialog;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A crash broadcast ends the whole app process, not just this receiver.
		if(action.equals("com.garsatix.chiochio.CRASH_NOTIFY")){
			LiveLog.error("gkm", "Action crash");
			Process.killProcess(Process.myPid());
		}else if(action.equals(Intent.ACTION_SHUTDOWN)){
			
		}else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo mobNetInfo =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        NetworkInfo wifiNetInfo =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        // The dialog shows only when both mobile and Wi-Fi are down, a device without a cellular
	        // radio (no mobile info) counting as mobile down; either one connecting dismisses it.
	        if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
	        	if(disconnectDialog == null){
	        		// The context must be an Activity for this cast; the dialog is then reused, so
	        		// repeated broadcasts never stack dialogs.
	        		disconnectDialog = DialogHelper.getInstance().showLoading((Activity)context,R.string.net_disconnected);
	        	}
	        	if(!disconnectDialog.isShowing()){
	        	  disconnectDialog.show();
	        	}
	        } else if(disconnectDialog != null && disconnectDialog.isShowing()){
	        	 disconnectDialog.dismiss();
	        }			
		}
	}
}
