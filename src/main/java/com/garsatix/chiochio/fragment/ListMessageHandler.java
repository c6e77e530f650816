/*
 * Handler for ClassifyFragment replies. A what-0 message with data hands its "webContent" string
 * to handleClassifyResponse and then ends the list's pull-to-refresh, whatever the response was.
 */
package com.garsatix.chiochio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ListMessageHandler extends Handler {
	final ClassifyFragment fragment;

	ListMessageHandler(ClassifyFragment fragment) {
		this.fragment = fragment;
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
		fragment.handleClassifyResponse(webContent);
		fragment.listView.onRefreshComplete();
	}
}
