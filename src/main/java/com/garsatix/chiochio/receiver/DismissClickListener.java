/*
 * Cancels the dialog it is attached to when clicked; NetStateRecevier uses it as its alert's
 * negative button.
 */
package com.garsatix.chiochio.receiver;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
	
	final NetStateRecevier owner;
	
	DismissClickListener(NetStateRecevier owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
