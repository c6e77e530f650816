/*
 * Receives the reply of the download-count request on the handler's thread, parses it as JSON and,
 * when status is "1", hands data.download_num as a string to the callback.
 */
package com.garsatix.chiochio.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class DownloadCountHandler extends Handler {

	final VideoDownloader downloader;
	private final VideoDownloader.DownloadCallback callback;

	DownloadCountHandler(VideoDownloader downloader, VideoDownloader.DownloadCallback callback) {
		this.downloader = downloader;
		this.callback = callback;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Only what 0 carries a reply; other codes, and a 0 without a webContent entry, are
		// ignored, so the callback is not invoked.
		if (msg.what == 0) {
			String webData = null;
			
			Bundle bundle = msg.getData();
			if (bundle != null) {
				webData = (String) bundle.get("webContent");
				
				if (webData != null) {
					try {
						JSONObject root = new JSONObject(webData);				
						if (root != null) {
							String stat = root.getString("status");
							
							if (stat != null && stat.equals("1")) {
								JSONObject dataJo = root.getJSONObject("data");
								if (dataJo != null) {
									String cnt = dataJo.getString("download_num");
									if (cnt != null) {
										callback.onDownloadCountReceived(cnt);
									}
								}
							}
						}
					} catch (Exception e) {
						// A missing key or malformed JSON throws JSONException, which lands here,
						// so the callback is skipped silently.
						e.printStackTrace();
					}
				}
			}
		}
	}
}
