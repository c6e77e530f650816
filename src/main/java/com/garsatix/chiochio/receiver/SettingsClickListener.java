/*
 * Opens device settings from the network alert's positive button, using the owning receiver's
 * appContext.
 */
package com.garsatix.chiochio.receiver;

import android.content.DialogInterface;
import android.content.Intent;

class SettingsClickListener implements DialogInterface.OnClickListener {
	
	final NetStateRecevier owner;
	
	SettingsClickListener(NetStateRecevier owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// SDK_INT above 10 opens the general settings screen; 10 or below opens the wireless
		// settings screen.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			owner.appContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
		} else {
			owner.appContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
}
