package com.garsatix.chiochio.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoItem extends PlayItem{
	
	public String extraInfo = "";
	
	public void parse(JSONObject json) throws JSONException {
		super.parse(json);
		
		videoId = json.getString("video_id");
		videoName = json.getString("video_name");
		thumbnail = json.getString("video_img");
		videoUrl = json.getString("video_url");
		gameName = json.getString("game_name");

		try {
			gameId=Integer.valueOf(json.getString("game_id"));
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {

			e1.printStackTrace();
		}
		shareUrl = json.getString("share_url");
	}
}
