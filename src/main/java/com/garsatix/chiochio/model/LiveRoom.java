/*
 * Parses one room's JSON: the shared PlayItem keys first, then the room, anchor, address and count
 * keys, turning is_live and the counts from strings into a flag and ints.
 */
package com.garsatix.chiochio.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A live room. The inherited id, name, url and chatServer are the room id, room name, stream
 * address and chat address.
 */
public class LiveRoom extends PlayItem {
	public String title;
	public String subTitle;
	public String anchorId;
	public String anchorName;
	public String anchorStyle;
	public String gameUrl;
	public int onlineCount;
	public int focusCount;
	public int anchorMoney;
	public boolean isLive;
	// -1 marks the end of a room list
	public int type;
	public boolean fromClassify;

	public void parse(JSONObject json) throws JSONException {
		// This runs first, so a missing game_name or share_url throws before any room field is
		// set.
		super.parse(json);

		id = json.getString("room_id");
		name = json.getString("room_name");
		title = json.getString("room_title");
		subTitle = json.getString("room_subtitle");
		anchorId = json.getString("anchor_id");
		anchorName = json.getString("anchor_nickname");
		anchorStyle = json.getString("anchor_style");
		thumbnailUrl = json.getString("room_img");
		url = json.getString("rtmpserver_addr");
		chatServer = json.getString("chatserver_addr");
		// Only the exact string "1" means live; "0", "true" or any other value reads as not live.
		isLive = json.getString("is_live").equals("1");
		try {
			// Both counts share one try, so a non-numeric num also skips focus_num and leaves both
			// at their prior values (0 on a new room); the error is only logged.
			onlineCount = Integer.valueOf(json.getString("num"));
			focusCount = Integer.valueOf(json.getString("focus_num"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
