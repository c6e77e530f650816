/*
 * Receives the video status result for CommentAdapter. With status "1" it copies the vote, comment
 * and play counts and the like state into the adapter's videoInfo; otherwise it shows the server's
 * info text as a toast. The adapter is refreshed after any response text, even one that failed to
 * parse, so the header row re-binds.
 */
package com.garsatix.chiochio.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsatix.chiochio.util.AppUtils;

import org.json.JSONObject;

class VideoInfoHandler extends Handler {
	final CommentAdapter owner;
	VideoInfoHandler(CommentAdapter adapter)
	{
		super();
		owner = adapter;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			Bundle bun = msg.getData();
			if (bun != null) {
				String webContent = (String) bun.get("webContent");
				if (webContent != null) {
					try {
						JSONObject result = new JSONObject(webContent);
						if (result != null) {
							String status = result.getString("status");
							// This is read before the status check, so a response without "info"
							// throws and skips the copy.
							String info = result.getString("info");
							if (status != null && status.equals("1")) {
								JSONObject data = result.getJSONObject("data");
								if (data != null) {
									owner.videoInfo.upCount = data.getString("praise");
									owner.videoInfo.downCount = data.getString("despise");
									owner.videoInfo.commentCount = data.getString("comment_num");
									owner.videoInfo.playCount = data.getString("play_num");
									owner.videoInfo.likeState = data.getInt("is_praise");
								}
							} else {
								if (info != null) {
									AppUtils.showToast(owner.context, info);
								}
							}
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
					owner.notifyDataSetChanged();
				}
			}
			break;
		}
	}
}
