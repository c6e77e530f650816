/*
 * Base of LiveRoom that holds the playback fields; its parse fills only the game name and share
 * url, and subclasses call it before reading their own keys.
 */
package com.garsatix.chiochio.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the player needs from a live room or a video: its id, name, stream url and chat server,
 * plus the thumbnail, game name and share url both kinds carry.
 */
public class PlayItem {
	public String id;
	public String name;
	public String url;
	public String chatServer;
	public String thumbnailUrl;
	public String gameName;
	public String shareUrl;

	/**
	 * Reads the keys rooms and videos share. The subclasses read the rest.
	 */
	public void parse(JSONObject json) throws JSONException {
		// getString throws JSONException when a key is absent, so both keys are required.
		gameName = json.getString("game_name");
		shareUrl = json.getString("share_url");
	}
}
