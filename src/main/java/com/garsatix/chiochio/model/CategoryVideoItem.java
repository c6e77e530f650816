/*
 * Fills a game's id, name and image url from a JSON object with game_id, game_name and game_img
 * keys.
 */
package com.garsatix.chiochio.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game, shown as one cell of a game group or the game grid.
 */
public class CategoryVideoItem {
	public int id;
	public String name;
	public String thumbUrl;

	public void parse(JSONObject json) throws JSONException {
		try {
			// A non-numeric game_id is logged and skipped, which leaves id at its prior value (0
			// on a new item) while name and image still load; a missing key throws JSONException.
			id = Integer.valueOf(json.getString("game_id"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		name = json.getString("game_name");
		thumbUrl = json.getString("game_img");
	}
}
