/*
 * Handler for the video-group request. A what-0 message with data passes its "webContent" to
 * parseVideoGroups, then ends the pull-to-refresh and hides the progress bar, so both the first
 * load and each pull finish here.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class VideoGroupHandler extends Handler {
	final VideoGroupFragment fragment;

	VideoGroupHandler(VideoGroupFragment videoGroupFragment) {
		fragment = videoGroupFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what != 0)
			return;
		Bundle bundle = msg.getData();
		if (bundle == null)
			return;

		String webContent = (String) bundle.get("webContent");
		fragment.parseVideoGroups(webContent);
		// Called for the first load too, even though that load was not started by a pull.
		fragment.listView.onRefreshComplete();
		if (fragment.progressBar.getVisibility() == View.VISIBLE)
			fragment.progressBar.setVisibility(View.GONE);
	}
}
