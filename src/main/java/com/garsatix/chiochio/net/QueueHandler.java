/*
 * Runs on the downloader's handler thread and drops a finished or failed download's URL from the
 * queue, so the same URL can be enqueued again.
 */
package com.garsatix.chiochio.net;

import android.os.Handler;
import android.os.Message;

class QueueHandler extends Handler {

	final VideoDownloader downloader;

	QueueHandler(VideoDownloader downloader) {
		this.downloader = downloader;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			String url = (String) msg.obj;
			if (downloader.downloadQueue.contains(url)) {
				downloader.downloadQueue.remove(url);
			}
		}
	}
}
