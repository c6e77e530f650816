package com.garsatix.chiochio.util;

import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {
	final DialogHelper host;

	DialogDismissListener2(DialogHelper _host) {
		// Clears the reference after dismissal so host.dialog reads null while no dialog is open.
		this.host = _host;
	}

	@Override
	public void onClick(View v) {
		host.dialog.dismiss();
		host.dialog = null;
	}
}
