/*
 * Passes the update-check result from RequestThread back to its UpdateChecker on the main thread.
 */
package com.garsatix.chiochio.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final UpdateChecker checker;

	UpdateHandler(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Bundle bundle = msg.getData();
			// Without a bundle the message is dropped and the checking dialog stays open.
			if (bundle != null) {
				if (checker.checkingDialog != null
						&& checker.checkingDialog.isShowing()) {
					checker.checkingDialog.dismiss();
				}
				String response = (String) bundle.get("webContent");
				checker.handleResponse(response);
			}
			break;
		}
	}
}
