/*
 * Main-thread handler for the feedback request. A what-0 message with data dismisses the loading
 * dialog and passes its "webContent" string, possibly null, to handleFeedbackResponse.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class FeedbackHandler extends Handler {
	final FeedbackFragment fragment;

	FeedbackHandler(FeedbackFragment feedback) {
		fragment = feedback;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what != 0)
			return;
		Bundle bundle = msg.getData();
		if (bundle == null)
			return;
		if (fragment.saveDialog.isShowing()) {
			fragment.saveDialog.dismiss();
		}
		String webContent = (String) bundle.get("webContent");
		fragment.handleFeedbackResponse(webContent);

	}
}
