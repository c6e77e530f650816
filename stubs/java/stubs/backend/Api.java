// Stand-in for the app's server data: the calls under /index.php/Data/, each computed from the
// records of stubs/data/backend.json kept in memory (users, rooms, games, videos, comments, ...).
package stubs.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Api {
	private static final String DEFAULT_CONFIG = "{\"fontsize\":0,\"fontcolor\":0}";

	/** Turns a stored record into the form a reply carries. */
	private interface Out {
		JSONObject of(JSONObject record) throws JSONException;
	}

	private final BackendServer server;
	private final JSONObject rewards;
	private final JSONObject version;
	private final JSONArray keywords, users, anchorClasses, gameClasses, games, rooms, schedule, videos, comments;
	private final JSONArray feedback = new JSONArray();
	private final JSONArray records = new JSONArray();
	private final Map<String, byte[]> uploads = new HashMap<>();

	Api(BackendServer server, JSONObject data) throws JSONException {
		this.server = server;
		rewards = data.getJSONObject("rewards");
		version = data.getJSONObject("app_version");
		keywords = data.getJSONArray("keywords");
		users = data.getJSONArray("users");
		anchorClasses = data.getJSONArray("anchor_classes");
		gameClasses = data.getJSONArray("game_classes");
		games = data.getJSONArray("games");
		rooms = data.getJSONArray("rooms");
		schedule = data.getJSONArray("schedule");
		videos = data.getJSONArray("videos");
		comments = data.getJSONArray("comments");
	}

	/** The reply to one call, or null for an unknown name. */
	synchronized JSONObject call(String name, Map<String, String> a, byte[] img) throws JSONException {
		switch (name) {
		case "login": return login(a);
		case "register": return register(a);
		case "changePassword": return changePassword(a);
		case "changeConfig": return changeConfig(a);
		case "update": return update(a, img);
		case "addFeedback": return addFeedback(a);
		case "Reward": return shareReward(a);
		case "Cost": return cost(a);
		case "mycoll": return myCollection(a);
		case "coll": return collect(a, true);
		case "cancelColl": return collect(a, false);
		case "getRoomCurStatus": return roomStatus(a);
		case "livePage": return livePage(a);
		case "AnchorClassifyPage": return anchorClassPage();
		case "itemlist": return anchorSchedule(a);
		case "GameClassifyPage": return gameClassPage();
		case "GetGamelist": return gameList(a);
		case "GetGameLiveAndVideo": return gameLiveAndVideo(a);
		case "VideoSearch": return search(a);
		case "videogroup": return videoGroups();
		case "videoPage": return videoPage(a);
		case "getVideosByConditions": return videosByConditions(a);
		case "getVideoCurStatus": return videoStatus(a);
		case "getComments": return commentPage(a);
		case "addComment": return addComment(a);
		case "replyComment": return replyComment(a);
		case "Downloadvideo": return download(a);
		case "videoPlayRecord": return playRecord(a);
		case "getVideoKeyWord": return keywordList();
		case "appversion": return appVersion();
		default: return null;
		}
	}

	// ---- accounts

	private JSONObject login(Map<String, String> a) throws JSONException {
		String name = arg(a, "user_name");
		JSONObject u = name.isEmpty() ? user(a) : find(users, "user_name", name);
		if (u == null) {
			return fail("用户不存在");
		}
		// An account without a password (fast, QQ, Weibo) signs in only with its own register type.
		String pass = arg(a, "user_pass");
		if (!pass.equals(u.optString("user_pass"))
				|| pass.isEmpty() && !arg(a, "register_type").equals(u.optString("register_type"))) {
			return fail("用户名或密码错误");
		}
		return ok("登录成功", userOut(u, loginReward(u)));
	}

	/** Type 0 makes an account with name and password, 1 makes a fresh account name, 2 (QQ) and 3 (Weibo) sign in or create by the platform's user name. */
	private JSONObject register(Map<String, String> a) throws JSONException {
		String type = arg(a, "register_type");
		String name = arg(a, "user_name");
		String pass = arg(a, "user_pass");
		JSONObject existing = find(users, "user_name", name);
		if (type.equals("2") || type.equals("3")) {
			if (name.isEmpty()) {
				return fail("缺少第三方账号");
			}
			if (existing != null && type.equals(existing.optString("register_type"))) {
				return ok("登录成功", userOut(existing, loginReward(existing)));
			}
			pass = "";
		} else if (type.equals("1")) {
			name = "";
			pass = "";
			existing = null;
		} else {
			type = "0";
			if (name.isEmpty() || pass.isEmpty()) {
				return fail("用户名和密码不能为空");
			}
		}
		if (existing != null) {
			return fail("用户名已存在");
		}
		String id = nextId(users, "user_id");
		if (name.isEmpty()) {
			name = "guest" + id;
			while (find(users, "user_name", name) != null) {
				name += "_";
			}
		}
		String nickname = arg(a, "user_nickname").isEmpty() ? name : arg(a, "user_nickname");
		JSONObject u = obj("user_id", id, "user_name", name, "user_pass", pass, "user_nickname", nickname,
				"money", "0", "exp", "0", "user_addr", "", "user_birthday", "", "is_vip", "0", "register_type", type,
				"user_sex", "0", "user_img", "/files/avatar.png", "config", DEFAULT_CONFIG, "coll", new JSONArray(),
				"last_login", today());
		users.put(u);
		int coins = rewards.optInt("register");
		earn(u, coins);
		return ok("注册成功", userOut(u, coins));
	}

	private JSONObject changePassword(Map<String, String> a) throws JSONException {
		JSONObject u = user(a);
		if (u == null) {
			return fail("用户不存在");
		}
		String old = u.optString("user_pass");
		if (!old.isEmpty() && !old.equals(arg(a, "old_pass"))) {
			return fail("原密码错误");
		}
		if (arg(a, "new_pass").isEmpty()) {
			return fail("新密码不能为空");
		}
		u.put("user_pass", arg(a, "new_pass"));
		return ok("密码修改成功", obj("is_setpass", "1"));
	}

	/** config is JSON text {"fontsize":n,"fontcolor":n}. */
	private JSONObject changeConfig(Map<String, String> a) throws JSONException {
		JSONObject u = user(a);
		if (u == null) {
			return fail("用户不存在");
		}
		try {
			JSONObject config = new JSONObject(arg(a, "config"));
			config.getInt("fontsize");
			config.getInt("fontcolor");
		} catch (JSONException e) {
			return fail("设置格式错误");
		}
		u.put("config", arg(a, "config"));
		return ok("设置已保存", obj("config", arg(a, "config")));
	}

	/** user_name here is the nickname; an uploaded "img" becomes the avatar. */
	private JSONObject update(Map<String, String> a, byte[] img) throws JSONException {
		JSONObject u = user(a);
		if (u == null) {
			return fail("用户不存在");
		}
		if (!arg(a, "user_name").isEmpty()) {
			u.put("user_nickname", arg(a, "user_name"));
		}
		u.put("user_birthday", arg(a, "user_birthday"));
		u.put("user_addr", arg(a, "user_addr"));
		u.put("user_sex", arg(a, "user_sex").equals("1") ? "1" : "0");
		if (img != null && img.length > 0) {
			String path = "/files/upload/avatar-" + u.optString("user_id") + "-" + (uploads.size() + 1) + ".png";
			uploads.put(path, img);
			u.put("user_img", path);
		}
		JSONObject o = copy(u, "user_nickname", "user_sex", "user_addr", "user_birthday");
		o.put("user_img", server.url(u.optString("user_img")));
		return ok("资料修改成功", o);
	}

	/** Anyone may send feedback; a known user earns the feedback reward. */
	private JSONObject addFeedback(Map<String, String> a) throws JSONException {
		if (arg(a, "content").isEmpty()) {
			return fail("反馈内容不能为空");
		}
		JSONObject u = user(a);
		feedback.put(obj("user_id", arg(a, "user_id"), "content", arg(a, "content"), "add_time", now()));
		int coins = u == null ? 0 : rewards.optInt("feedback");
		if (u != null) {
			earn(u, coins);
		}
		return ok("感谢您的反馈", coinsOut(u, coins));
	}

	/** Reward/type/T/user_id/U/target_id/I: a share of a room (0), a video (1) or the app (2). */
	private JSONObject shareReward(Map<String, String> a) throws JSONException {
		JSONObject u = user(a);
		String type = arg(a, "type");
		String target = arg(a, "target_id");
		if (u == null) {
			return fail("用户不存在");
		}
		if (type.equals("0") && room(target) == null || type.equals("1") && video(target) == null) {
			return fail("分享的内容不存在");
		}
		String kind = type.equals("0") ? "share_room" : type.equals("1") ? "share_video" : type.equals("2") ? "share_app" : "";
		if (kind.isEmpty()) {
			return fail("分享类型错误");
		}
		int coins = rewards.optInt(kind);
		earn(u, coins);
		return ok("分享成功", coinsOut(u, coins));
	}

	/** Cost/user_id/U/room_id/R/money/M/act/A moves M coins from the user to the room's anchor. */
	private JSONObject cost(Map<String, String> a) throws JSONException {
		JSONObject u = user(a);
		JSONObject r = room(arg(a, "room_id"));
		int coins = intArg(a, "money", 0);
		if (u == null) {
			return fail("用户不存在");
		}
		if (r == null) {
			return fail("房间不存在");
		}
		if (coins <= 0) {
			return fail("金币数量错误");
		}
		if (num(u, "money") < coins) {
			return fail("金币不足");
		}
		add(u, "money", -coins);
		add(r, "anchor_money", coins);
		return ok(arg(a, "act") + "成功", obj("selfmoney", u.optString("money")));
	}

	// ---- rooms

	private JSONObject myCollection(Map<String, String> a) throws JSONException {
		JSONObject u = user(a);
		if (u == null) {
			return fail("用户不存在");
		}
		List<JSONObject> list = new ArrayList<>();
		JSONArray collection = collection(u);
		for (int i = 0; i < collection.length(); i++) {
			JSONObject r = room(collection.optString(i));
			if (r != null) {
				list.add(r);
			}
		}
		return listReply(map(list, this::roomOut));
	}

	private JSONObject collect(Map<String, String> a, boolean add) throws JSONException {
		JSONObject u = user(a);
		JSONObject r = room(arg(a, "room_id"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (r == null) {
			return fail("房间不存在");
		}
		JSONArray collection = collection(u);
		int at = indexOf(collection, arg(a, "room_id"));
		if (add == at >= 0) {
			return fail(add ? "已经关注过了" : "还没有关注");
		}
		if (add) {
			collection.put(arg(a, "room_id"));
		} else {
			collection.remove(at);
		}
		add(r, "focus_num", add ? 1 : -1);
		return ok(add ? "关注成功" : "已取消关注", obj("focus_num", r.optString("focus_num")));
	}

	private JSONObject roomStatus(Map<String, String> a) throws JSONException {
		JSONObject r = room(arg(a, "room_id"));
		if (r == null) {
			return fail("房间不存在");
		}
		JSONObject u = user(a);
		JSONObject o = roomOut(r);
		o.put("isColl", u != null && indexOf(collection(u), arg(a, "room_id")) >= 0 ? "1" : "0");
		return ok("获取成功", o);
	}

	/** is_live 1 keeps live rooms only; anchorclassify_id and room_type (the game) filter when above 0. */
	private JSONObject livePage(Map<String, String> a) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject r : all(rooms)) {
			if ((!arg(a, "is_live").equals("1") || live(r)) && matches(a, "anchorclassify_id", r, "anchorclassify_id")
					&& matches(a, "room_type", r, "game_id")) {
				list.add(r);
			}
		}
		return listReply(page(liveFirst(list), a, 10, this::roomOut));
	}

	/** Each anchor class with its first two rooms, live ones first. */
	private JSONObject anchorClassPage() throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject c : all(anchorClasses)) {
			JSONObject o = copy(c, "classify_id", "classify_name");
			o.put("content", map(first(liveFirst(where(rooms, "anchorclassify_id", c.optString("classify_id"))), 2), this::roomOut));
			data.put(o);
		}
		return listReply(data);
	}

	/** The anchor schedule, in start order: {anchor_nickname, start-endplaytime}. */
	private JSONObject anchorSchedule(Map<String, String> a) throws JSONException {
		List<JSONObject> list = all(schedule);
		list.sort(Comparator.comparing(s -> s.optString("start")));
		return listReply(page(list, a, 4, s -> obj("anchor_id", s.optString("anchor_id"),
				"anchor_nickname", anchorName(s.optString("anchor_id")),
				"start-endplaytime", s.optString("start") + "-" + s.optString("end"))));
	}

	// ---- games and videos

	/** Each game class with its first four games. */
	private JSONObject gameClassPage() throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject c : all(gameClasses)) {
			JSONObject o = copy(c, "classify_id", "classify_name");
			o.put("content", map(first(where(games, "gameclassify_id", c.optString("classify_id")), 4), this::gameOut));
			data.put(o);
		}
		return listReply(data);
	}

	private JSONObject gameList(Map<String, String> a) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject g : all(games)) {
			if (matches(a, "gameclassify_id", g, "gameclassify_id")) {
				list.add(g);
			}
		}
		return listReply(page(list, a, 10, this::gameOut));
	}

	private JSONObject gameLiveAndVideo(Map<String, String> a) throws JSONException {
		String id = arg(a, "game_id");
		JSONObject data = obj("live", map(liveFirst(where(rooms, "game_id", id)), this::roomOut),
				"video", map(where(videos, "game_id", id), this::videoOut));
		return ok(game(id) == null ? "没有这个游戏" : "获取成功", data);
	}

	/** Rooms by room, anchor or game name and videos by video or game name, ignoring case. */
	private JSONObject search(Map<String, String> a) throws JSONException {
		String key = arg(a, "content").toLowerCase(Locale.ROOT);
		if (key.isEmpty()) {
			return fail("请输入关键字");
		}
		List<JSONObject> live = new ArrayList<>();
		for (JSONObject r : all(rooms)) {
			String text = r.optString("room_name") + "\n" + r.optString("anchor_nickname") + "\n" + gameName(r.optString("game_id"));
			if (text.toLowerCase(Locale.ROOT).contains(key)) {
				live.add(r);
			}
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject v : all(videos)) {
			String text = v.optString("video_name") + "\n" + gameName(v.optString("game_id"));
			if (text.toLowerCase(Locale.ROOT).contains(key)) {
				found.add(v);
			}
		}
		return ok("搜索完成", obj("live", map(liveFirst(live), this::roomOut), "video", map(found, this::videoOut)));
	}

	/** Each game class with the first four videos of its games. */
	private JSONObject videoGroups() throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject c : all(gameClasses)) {
			JSONObject o = copy(c, "classify_id", "classify_name");
			o.put("videos", map(first(videosOfClass(c.optString("classify_id")), 4), this::videoOut));
			data.put(o);
		}
		return listReply(data);
	}

	/** videoPage/p/P/pnum/N/gameclassify_id/C: the videos of the games in class C (all when 0). */
	private JSONObject videoPage(Map<String, String> a) throws JSONException {
		String classId = intArg(a, "gameclassify_id", 0) > 0 ? arg(a, "gameclassify_id") : "";
		return listReply(page(videosOfClass(classId), a, 32, this::videoOut));
	}

	/** Videos filtered by anchor_id and game_id when given. */
	private JSONObject videosByConditions(Map<String, String> a) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject v : all(videos)) {
			if (matches(a, "anchor_id", v, "anchor_id") && matches(a, "game_id", v, "game_id")) {
				list.add(v);
			}
		}
		return listReply(page(list, a, 10, this::videoOut));
	}

	private JSONObject videoStatus(Map<String, String> a) throws JSONException {
		JSONObject v = video(arg(a, "video_id"));
		if (v == null) {
			return fail("视频不存在");
		}
		JSONObject o = copy(v, "praise", "despise", "play_num", "download_num");
		o.put("comment_num", String.valueOf(commentsOn("0", v.optString("video_id")).size()));
		o.put("is_praise", vote(v, arg(a, "user_id")));
		return ok("获取成功", o);
	}

	private JSONObject download(Map<String, String> a) throws JSONException {
		JSONObject v = video(arg(a, "video_id"));
		if (v == null) {
			return fail("视频不存在");
		}
		add(v, "download_num", 1);
		return ok("获取成功", obj("download_num", v.optString("download_num")));
	}

	/** Keeps the record once per message_id and counts a play of its video. */
	private JSONObject playRecord(Map<String, String> a) throws JSONException {
		String id = arg(a, "message_id");
		if (id.isEmpty()) {
			return fail("缺少 message_id");
		}
		if (find(records, "message_id", id) == null) {
			JSONObject record = new JSONObject();
			for (String key : new String[] { "message_id", "device_id", "os_type", "user_id", "video_id", "start_time", "keep_time" }) {
				record.put(key, arg(a, key));
			}
			records.put(record);
			JSONObject v = video(arg(a, "video_id"));
			if (v != null) {
				add(v, "play_num", 1);
			}
		}
		return ok("记录成功", obj("records", String.valueOf(records.length())));
	}

	private JSONObject keywordList() throws JSONException {
		JSONArray data = new JSONArray();
		for (int i = 0; i < keywords.length(); i++) {
			data.put(obj("name", keywords.optString(i)));
		}
		return listReply(data);
	}

	/** data is the JSON text of the version object, as the app's UpdateChecker reads it. */
	private JSONObject appVersion() throws JSONException {
		JSONObject o = new JSONObject(version.toString());
		o.put("version_downloadurl", server.url(version.optString("version_downloadurl")));
		return ok("获取成功", o.toString());
	}

	// ---- comments (target_type 0 is a video)

	/** getComments/p/P/pnum/N with target_type and target_id, newest first. */
	private JSONObject commentPage(Map<String, String> a) throws JSONException {
		String type = arg(a, "target_type").isEmpty() ? "0" : arg(a, "target_type");
		List<JSONObject> list = commentsOn(type, arg(a, "target_id"));
		String viewer = arg(a, "user_id");
		JSONObject data = obj("totalcount", String.valueOf(list.size()),
				"comments", page(list, a, 10, c -> commentOut(c, viewer)));
		return ok(list.isEmpty() ? "还没有评论" : "获取成功", data);
	}

	/** action_type 0 praises the video, 1 despises it, 2 comments on it. */
	private JSONObject addComment(Map<String, String> a) throws JSONException {
		JSONObject u = user(a);
		JSONObject v = arg(a, "target_type").equals("0") ? video(arg(a, "target_id")) : null;
		String action = arg(a, "action_type");
		if (u == null) {
			return fail("请先登录");
		}
		if (v == null) {
			return fail("评论的视频不存在");
		}
		JSONObject comment = null;
		if (action.equals("0") || action.equals("1")) {
			if (!setVote(v, u.optString("user_id"), action.equals("0") ? 1 : 2)) {
				return fail("您已经评价过了");
			}
		} else if (action.equals("2")) {
			if (arg(a, "content").isEmpty()) {
				return fail("评论内容不能为空");
			}
			comment = obj("comment_id", nextId(comments, "comment_id"), "target_type", "0",
					"target_id", v.optString("video_id"), "user_id", u.optString("user_id"), "content", arg(a, "content"),
					"add_time", now(), "praise", "0", "despise", "0", "votes", new JSONObject(), "replys", new JSONArray());
			comments.put(comment);
		} else {
			return fail("操作类型错误");
		}
		JSONObject data = obj("praise", v.optString("praise"), "despise", v.optString("despise"), "action_type", action);
		if (comment != null) {
			data.put("comment", commentOut(comment, u.optString("user_id")));
		}
		return ok(action.equals("2") ? "评论成功" : "评价成功", data);
	}

	/** action_type 0 praises the comment, 1 despises it, 2 replies to it (to follow_userid). */
	private JSONObject replyComment(Map<String, String> a) throws JSONException {
		JSONObject u = user(a);
		JSONObject c = find(comments, "comment_id", arg(a, "comment_id"));
		String action = arg(a, "action_type");
		if (u == null) {
			return fail("请先登录");
		}
		if (c == null) {
			return fail("评论不存在");
		}
		if (action.equals("0") || action.equals("1")) {
			if (!setVote(c, u.optString("user_id"), action.equals("0") ? 1 : 2)) {
				return fail("您已经评价过了");
			}
		} else if (action.equals("2")) {
			if (arg(a, "content").isEmpty()) {
				return fail("回复内容不能为空");
			}
			int last = 0;
			for (JSONObject each : all(comments)) {
				for (JSONObject r : all(replies(each))) {
					last = Math.max(last, num(r, "reply_id"));
				}
			}
			replies(c).put(obj("reply_id", String.valueOf(last + 1), "comment_id", c.optString("comment_id"),
					"user_id", u.optString("user_id"), "follow_userid", arg(a, "follow_userid"),
					"follow_replyid", arg(a, "follow_replyid"), "content", arg(a, "content"), "add_time", now()));
		} else {
			return fail("操作类型错误");
		}
		return ok(action.equals("2") ? "回复成功" : "评价成功", commentOut(c, u.optString("user_id")));
	}

	// ---- for BackendServer and ChatServer

	synchronized int liveStatus(String roomId) {
		JSONObject r = room(roomId);
		return r == null ? -1 : num(r, "is_live");
	}

	synchronized void setLiveStatus(String roomId, int status) {
		JSONObject r = room(roomId);
		if (r == null) {
			throw new IllegalArgumentException("no room " + roomId);
		}
		try {
			r.put("is_live", String.valueOf(status));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized void setMoney(String userName, int money) {
		JSONObject u = find(users, "user_name", userName);
		if (u == null) {
			throw new IllegalArgumentException("no user " + userName);
		}
		try {
			u.put("money", String.valueOf(money));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized void setAppVersion(int versionCode, int forceUpdate) {
		try {
			version.put("version_code_int", String.valueOf(versionCode));
			version.put("version_force_update", forceUpdate);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A user (by name), room or video as replies carry it, or null. */
	synchronized JSONObject snapshot(String kind, String key) {
		try {
			JSONObject record = kind.equals("user") ? find(users, "user_name", key)
					: kind.equals("room") ? room(key) : kind.equals("video") ? video(key) : null;
			return record == null ? null
					: kind.equals("user") ? userOut(record, 0) : kind.equals("room") ? roomOut(record) : videoOut(record);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized byte[] upload(String path) {
		return uploads.get(path);
	}

	// ---- reply forms

	private JSONObject userOut(JSONObject u, int addedCoins) throws JSONException {
		JSONObject o = copy(u, "user_id", "user_name", "user_nickname", "money", "user_addr", "user_birthday",
				"is_vip", "register_type", "user_sex");
		o.put("add_money", String.valueOf(addedCoins));
		o.put("user_level", level(u));
		o.put("status", "1");
		o.put("is_setpass", u.optString("user_pass").isEmpty() ? "0" : "1");
		o.put("user_img", server.url(u.optString("user_img")));
		o.put("config", u.optString("config", DEFAULT_CONFIG));
		return o;
	}

	private JSONObject coinsOut(JSONObject u, int addedCoins) throws JSONException {
		return obj("addmoney", String.valueOf(addedCoins), "money", u == null ? "0" : u.optString("money"),
				"user_level", u == null ? "0" : level(u));
	}

	/** num is the room's audience from the data plus its chat connections. */
	private JSONObject roomOut(JSONObject r) throws JSONException {
		String id = r.optString("room_id");
		JSONObject o = copy(r, "room_id", "room_name", "room_title", "room_subtitle", "anchor_id", "anchor_nickname",
				"anchor_style", "anchor_money", "anchorclassify_id", "game_id", "focus_num");
		o.put("game_name", gameName(r.optString("game_id")));
		o.put("room_img", server.url(r.optString("room_img")));
		o.put("rtmpserver_addr", server.url(r.optString("stream")));
		o.put("chatserver_addr", server.chatUrl(id));
		o.put("share_url", server.baseUrl() + "share/room/" + id);
		o.put("is_live", live(r) ? "1" : "0");
		o.put("num", String.valueOf(num(r, "num") + server.chat.members(id).size()));
		return o;
	}

	private JSONObject gameOut(JSONObject g) throws JSONException {
		JSONObject o = copy(g, "game_id", "game_name", "gameclassify_id");
		o.put("game_img", server.url(g.optString("game_img")));
		return o;
	}

	private JSONObject videoOut(JSONObject v) throws JSONException {
		String id = v.optString("video_id");
		JSONObject o = copy(v, "video_id", "video_name", "game_id", "anchor_id", "add_time", "praise", "despise",
				"play_num", "download_num");
		o.put("video_img", server.url(v.optString("video_img")));
		o.put("video_url", server.url(v.optString("video_url")));
		o.put("game_name", gameName(v.optString("game_id")));
		o.put("anchor_nickname", anchorName(v.optString("anchor_id")));
		o.put("share_url", server.baseUrl() + "share/video/" + id);
		o.put("comment_num", String.valueOf(commentsOn("0", id).size()));
		return o;
	}

	/** is_praise is the viewer's own vote: 0 none, 1 praise, 2 despise. */
	private JSONObject commentOut(JSONObject c, String viewer) throws JSONException {
		String author = c.optString("user_id");
		JSONObject o = copy(c, "comment_id", "target_type", "target_id", "user_id", "content", "praise", "despise",
				"add_time");
		JSONObject u = find(users, "user_id", author);
		o.put("action_type", "2");
		o.put("user_nickname", nickname(author));
		o.put("user_img", u == null ? "" : server.url(u.optString("user_img")));
		o.put("is_praise", vote(c, viewer));
		JSONArray list = new JSONArray();
		for (JSONObject r : all(replies(c))) {
			JSONObject reply = copy(r, "reply_id", "comment_id", "user_id", "follow_userid", "add_time", "content");
			reply.put("action_type", "2");
			reply.put("user_nickname", nickname(r.optString("user_id")));
			reply.put("follow_usernickname", nickname(r.optString("follow_userid")));
			list.put(reply);
		}
		o.put("replys", list);
		return o;
	}

	// ---- helpers

	private JSONObject user(Map<String, String> a) {
		return find(users, "user_id", arg(a, "user_id"));
	}

	private JSONObject room(String id) {
		return find(rooms, "room_id", id);
	}

	private JSONObject video(String id) {
		return find(videos, "video_id", id);
	}

	private JSONObject game(String id) {
		return find(games, "game_id", id);
	}

	private String gameName(String gameId) {
		JSONObject g = game(gameId);
		return g == null ? "" : g.optString("game_name");
	}

	private String anchorName(String anchorId) {
		JSONObject r = find(rooms, "anchor_id", anchorId);
		return r == null ? "" : r.optString("anchor_nickname");
	}

	private String nickname(String userId) {
		JSONObject u = find(users, "user_id", userId);
		return u == null ? "" : u.optString("user_nickname");
	}

	private List<JSONObject> videosOfClass(String classId) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject v : all(videos)) {
			JSONObject g = game(v.optString("game_id"));
			if (classId.isEmpty() || g != null && classId.equals(g.optString("gameclassify_id"))) {
				list.add(v);
			}
		}
		return list;
	}

	private List<JSONObject> commentsOn(String type, String target) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : all(comments)) {
			if (c.optString("target_type").equals(type) && c.optString("target_id").equals(target)) {
				list.add(0, c);
			}
		}
		return list;
	}

	private static JSONArray replies(JSONObject comment) throws JSONException {
		if (comment.optJSONArray("replys") == null) {
			comment.put("replys", new JSONArray());
		}
		return comment.getJSONArray("replys");
	}

	private static int vote(JSONObject o, String userId) {
		JSONObject votes = o.optJSONObject("votes");
		return votes == null || userId.isEmpty() ? 0 : votes.optInt(userId, 0);
	}

	/** Sets the user's vote (1 praise, 2 despise) and the counts; false when it is already so. */
	private static boolean setVote(JSONObject o, String userId, int kind) throws JSONException {
		if (o.optJSONObject("votes") == null) {
			o.put("votes", new JSONObject());
		}
		int old = vote(o, userId);
		if (old == kind) {
			return false;
		}
		if (old != 0) {
			add(o, old == 1 ? "praise" : "despise", -1);
		}
		o.getJSONObject("votes").put(userId, kind);
		add(o, kind == 1 ? "praise" : "despise", 1);
		return true;
	}

	private static boolean live(JSONObject room) {
		return room.optString("is_live").equals("1");
	}

	private static List<JSONObject> liveFirst(List<JSONObject> rooms) {
		rooms.sort(Comparator.comparing(r -> live(r) ? 0 : 1));
		return rooms;
	}

	/** One level per 20 coins earned. */
	private static String level(JSONObject u) {
		return String.valueOf(1 + num(u, "exp") / 20);
	}

	private void earn(JSONObject u, int coins) throws JSONException {
		add(u, "money", coins);
		add(u, "exp", coins);
	}

	/** The login reward, once a day. */
	private int loginReward(JSONObject u) throws JSONException {
		if (today().equals(u.optString("last_login"))) {
			return 0;
		}
		u.put("last_login", today());
		int coins = rewards.optInt("login");
		earn(u, coins);
		return coins;
	}

	private static JSONArray collection(JSONObject u) throws JSONException {
		if (u.optJSONArray("coll") == null) {
			u.put("coll", new JSONArray());
		}
		return u.getJSONArray("coll");
	}

	private static String arg(Map<String, String> a, String key) {
		String value = a.get(key);
		return value == null ? "" : value.trim();
	}

	private static int intArg(Map<String, String> a, String key, int fallback) {
		try {
			return Integer.parseInt(arg(a, key));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** True when the call gives no such filter (absent or not above 0) or the record's field equals it. */
	private static boolean matches(Map<String, String> a, String key, JSONObject record, String field) {
		return intArg(a, key, 0) <= 0 || arg(a, key).equals(record.optString(field));
	}

	private static int num(JSONObject o, String key) {
		try {
			return Integer.parseInt(o.optString(key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Numbers are kept as strings, as replies send them. */
	private static int add(JSONObject o, String key, int delta) throws JSONException {
		int value = num(o, key) + delta;
		o.put(key, String.valueOf(value));
		return value;
	}

	private static JSONObject find(JSONArray list, String key, String value) {
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null && o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static List<JSONObject> where(JSONArray list, String key, String value) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject o : all(list)) {
			if (o.optString(key).equals(value)) {
				found.add(o);
			}
		}
		return found;
	}

	private static List<JSONObject> all(JSONArray list) {
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; i < list.length(); i++) {
			if (list.optJSONObject(i) != null) {
				items.add(list.optJSONObject(i));
			}
		}
		return items;
	}

	private static int indexOf(JSONArray list, String value) {
		for (int i = 0; i < list.length(); i++) {
			if (list.optString(i).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private static String nextId(JSONArray list, String key) {
		int last = 0;
		for (JSONObject o : all(list)) {
			last = Math.max(last, num(o, key));
		}
		return String.valueOf(last + 1);
	}

	private static List<JSONObject> first(List<JSONObject> list, int count) {
		return list.subList(0, Math.min(count, list.size()));
	}

	/** Page p (from 1) of pnum items, pnum defaulting to size. */
	private static JSONArray page(List<JSONObject> list, Map<String, String> a, int size, Out out) throws JSONException {
		int p = Math.max(1, intArg(a, "p", 1));
		int n = Math.max(1, intArg(a, "pnum", size));
		long from = (long) (p - 1) * n;
		return map(from >= list.size() ? new ArrayList<>() : first(list.subList((int) from, list.size()), n), out);
	}

	private static JSONArray map(List<JSONObject> list, Out out) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject o : list) {
			array.put(out.of(o));
		}
		return array;
	}

	private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String key : keys) {
			o.put(key, from.optString(key));
		}
		return o;
	}

	static JSONObject obj(Object... keysAndValues) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	static JSONObject ok(String info, Object data) throws JSONException {
		return obj("status", "1", "info", info, "data", data);
	}

	static JSONObject fail(String info) throws JSONException {
		return obj("status", "0", "info", info);
	}

	private static JSONObject listReply(JSONArray data) throws JSONException {
		return ok(data.length() == 0 ? "没有更多了" : "获取成功", data);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
	}
}
