/*
 * Receives the comment request's result on the adapter's thread. For message 0 it passes the
 * bundle's "webContent" text to parseComments, then reports totalCount to the load listener even
 * when no text arrived.
 */
package com.garsatix.chiochio.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class CommentsHandler extends Handler {
	final CommentAdapter owner;
	CommentsHandler(CommentAdapter adapter)
	{
		super();
		owner = adapter;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Bundle bun = msg.getData();
			if (bun != null) {
				String webContent = (String) bun.get("webContent");
				if (webContent != null) {
					owner.parseComments(webContent);
				}

				if (owner.loadListener != null) {
					owner.loadListener.onLoaded(owner.totalCount);
				}
			}
			break;
		}
	}
}
