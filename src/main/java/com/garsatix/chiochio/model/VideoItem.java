/*
 * Video entry parsed from JSON: after the base parse it takes the id, name, thumbnail and URL from
 * the video_* keys, which are required.
 */
package com.garsatix.chiochio.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoItem extends PlayItem{
	
	public String extraInfo = "";
	public int gameId;
	
	public void parse(JSONObject json) throws JSONException {
		super.parse(json);
		
		id = json.getString("video_id");
		name = json.getString("video_name");
		thumbnailUrl = json.getString("video_img");
		url = json.getString("video_url");

		// game_id is optional: a missing or non-numeric value is logged, and gameId keeps its
		// earlier value, 0 for a new item.
		try {
			gameId=Integer.valueOf(json.getString("game_id"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
}
