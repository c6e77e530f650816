// Stand-in for the app's server data: the calls under /index.php/Data/, each computed from the
// records of stubs/data/backend.json kept in memory (users, rooms, games, videos, comments, ...).
package stubs.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Api {
	/** Ends a call with status 0 and the message as info. */
	@SuppressWarnings("serial")
	private static final class Refused extends RuntimeException {
		Refused(String info) {
			super(info);
		}
	}

	private final BackendServer server;
	private final JSONObject rewards, version;
	private final JSONArray keywords, users, anchorClasses, gameClasses, games, rooms, schedule, videos, comments;
	private final JSONArray feedback = new JSONArray(), records = new JSONArray();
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
	synchronized JSONObject call(String name, Map<String, String> args, byte[] img) {
		try {
			switch (name) {
			case "login": return login(args);
			case "register": return register(args);
			case "changePassword": return changePassword(args);
			case "changeConfig": return changeConfig(args);
			case "update": return update(args, img);
			case "addFeedback": return addFeedback(args);
			case "Reward": return shareReward(args);
			case "Cost": return cost(args);
			case "mycoll": return myCollection(args);
			case "coll": return collect(args, true);
			case "cancelColl": return collect(args, false);
			case "getRoomCurStatus": return roomStatus(args);
			case "livePage": return livePage(args);
			case "AnchorClassifyPage":
				return classPage(anchorClasses, "content", c -> first(liveFirst(where(rooms, "anchorclassify_id", c)), 2), this::roomOut);
			case "itemlist": return anchorSchedule(args);
			case "GameClassifyPage":
				return classPage(gameClasses, "content", c -> first(where(games, "gameclassify_id", c), 4), this::gameOut);
			case "GetGamelist": return list(page(filter(games, g -> matches(args, "gameclassify_id", g)), args, 10), this::gameOut);
			case "GetGameLiveAndVideo": return liveAndVideo(where(rooms, "game_id", arg(args, "game_id")), where(videos, "game_id", arg(args, "game_id")));
			case "VideoSearch": return search(args);
			case "videogroup": return classPage(gameClasses, "videos", c -> first(videosOfClass(c), 4), this::videoOut);
			case "videoPage": return list(page(videosOfClass(intArg(args, "gameclassify_id") > 0 ? arg(args, "gameclassify_id") : ""), args, 32), this::videoOut);
			case "getVideosByConditions":
				return list(page(filter(videos, v -> matches(args, "anchor_id", v) && matches(args, "game_id", v)), args, 10), this::videoOut);
			case "getVideoCurStatus": return videoStatus(args);
			case "getComments": return commentPage(args);
			case "addComment": return addComment(args);
			case "replyComment": return replyComment(args);
			case "Downloadvideo": return ok("获取成功", obj("download_num", add(need(video(arg(args, "video_id")), "视频不存在"), "download_num", 1)));
			case "videoPlayRecord": return playRecord(args);
			case "getVideoKeyWord": return keywordList();
			case "appversion": return appVersion();
			default: return null;
			}
		} catch (Refused r) {
			return fail(r.getMessage());
		}
	}

	// ---- accounts

	private JSONObject login(Map<String, String> args) {
		String name = arg(args, "user_name"), pass = arg(args, "user_pass");
		JSONObject u = need(name.isEmpty() ? user(args) : find(users, "user_name", name), "用户不存在");
		// An account without a password (fast, QQ, Weibo) signs in only with its own register type.
		check(pass.equals(u.optString("user_pass")), "用户名或密码错误");
		check(!pass.isEmpty() || arg(args, "register_type").equals(u.optString("register_type")), "用户名或密码错误");
		return ok("登录成功", userOut(u, loginReward(u)));
	}

	/** Type 0 needs name and password, 1 gets a fresh name, 2 (QQ) and 3 (Weibo) sign in or create by user_name. */
	private JSONObject register(Map<String, String> args) {
		String type = arg(args, "register_type"), name = arg(args, "user_name"), pass = arg(args, "user_pass");
		if (type.equals("2") || type.equals("3")) {
			check(!name.isEmpty(), "缺少第三方账号");
			JSONObject u = find(users, "user_name", name);
			if (u != null && type.equals(u.optString("register_type"))) {
				return ok("登录成功", userOut(u, loginReward(u)));
			}
			pass = "";
		} else if (type.equals("1")) {
			name = pass = "";
		} else {
			check(!name.isEmpty() && !pass.isEmpty(), "用户名和密码不能为空");
			type = "0";
		}
		check(name.isEmpty() || find(users, "user_name", name) == null, "用户名已存在");
		String id = nextId(users, "user_id");
		if (name.isEmpty()) {
			name = "guest" + id;
			while (find(users, "user_name", name) != null) {
				name += "_";
			}
		}
		JSONObject u = obj("user_id", id, "user_name", name, "user_pass", pass, "money", "0", "exp", "0", "user_addr", "",
				"user_birthday", "", "is_vip", "0", "register_type", type, "user_sex", "0", "user_img", "/files/avatar.png",
				"config", "{\"fontsize\":0,\"fontcolor\":0}", "last_login", today());
		put(u, "user_nickname", arg(args, "user_nickname").isEmpty() ? name : arg(args, "user_nickname"));
		users.put(u);
		int coins = earn(u, "register");
		return ok("注册成功", userOut(u, coins));
	}

	private JSONObject changePassword(Map<String, String> args) {
		JSONObject u = need(user(args), "用户不存在");
		String old = u.optString("user_pass");
		check(old.isEmpty() || old.equals(arg(args, "old_pass")), "原密码错误");
		check(!arg(args, "new_pass").isEmpty(), "新密码不能为空");
		put(u, "user_pass", arg(args, "new_pass"));
		return ok("密码修改成功", obj("is_setpass", "1"));
	}

	/** config is JSON text {"fontsize":n,"fontcolor":n}. */
	private JSONObject changeConfig(Map<String, String> args) {
		JSONObject u = need(user(args), "用户不存在");
		try {
			JSONObject config = new JSONObject(arg(args, "config"));
			config.getInt("fontsize");
			config.getInt("fontcolor");
		} catch (JSONException e) {
			throw new Refused("设置格式错误");
		}
		put(u, "config", arg(args, "config"));
		return ok("设置已保存", obj("config", arg(args, "config")));
	}

	/** user_name here is the nickname; an uploaded "img" becomes the avatar. */
	private JSONObject update(Map<String, String> args, byte[] img) {
		JSONObject u = need(user(args), "用户不存在");
		if (!arg(args, "user_name").isEmpty()) {
			put(u, "user_nickname", arg(args, "user_name"));
		}
		put(u, "user_birthday", arg(args, "user_birthday"));
		put(u, "user_addr", arg(args, "user_addr"));
		put(u, "user_sex", arg(args, "user_sex").equals("1") ? "1" : "0");
		if (img != null && img.length > 0) {
			String path = "/files/upload/avatar-" + u.optString("user_id") + "-" + (uploads.size() + 1) + ".png";
			uploads.put(path, img);
			put(u, "user_img", path);
		}
		JSONObject o = copy(u, "user_nickname", "user_sex", "user_addr", "user_birthday");
		return ok("资料修改成功", put(o, "user_img", server.url(u.optString("user_img"))));
	}

	/** Anyone may send feedback; a known user earns the feedback reward. */
	private JSONObject addFeedback(Map<String, String> args) {
		check(!arg(args, "content").isEmpty(), "反馈内容不能为空");
		feedback.put(obj("user_id", arg(args, "user_id"), "content", arg(args, "content"), "add_time", now()));
		JSONObject u = user(args);
		return ok("感谢您的反馈", coinsOut(u, u == null ? 0 : earn(u, "feedback")));
	}

	/** Reward/type/T/user_id/U/target_id/I: a share of a room (0), a video (1) or the app (2). */
	private JSONObject shareReward(Map<String, String> args) {
		JSONObject u = need(user(args), "用户不存在");
		String type = arg(args, "type"), target = arg(args, "target_id");
		check(type.matches("[012]"), "分享类型错误");
		check(!type.equals("0") || room(target) != null, "分享的房间不存在");
		check(!type.equals("1") || video(target) != null, "分享的视频不存在");
		String kind = new String[] { "share_room", "share_video", "share_app" }[Integer.parseInt(type)];
		return ok("分享成功", coinsOut(u, earn(u, kind)));
	}

	/** Cost/user_id/U/room_id/R/money/M/act/A moves M coins from the user to the room's anchor. */
	private JSONObject cost(Map<String, String> args) {
		JSONObject u = need(user(args), "用户不存在"), r = need(room(arg(args, "room_id")), "房间不存在");
		int coins = intArg(args, "money");
		check(coins > 0, "金币数量错误");
		check(num(u, "money") >= coins, "金币不足");
		add(r, "anchor_money", coins);
		return ok(arg(args, "act") + "成功", obj("selfmoney", add(u, "money", -coins)));
	}

	// ---- rooms

	/** The user's collected rooms, in room order. */
	private JSONObject myCollection(Map<String, String> args) {
		JSONArray ids = array(need(user(args), "用户不存在"), "coll");
		return list(filter(rooms, r -> indexOf(ids, r.optString("room_id")) >= 0), this::roomOut);
	}

	private JSONObject collect(Map<String, String> args, boolean add) {
		JSONObject u = need(user(args), "用户不存在"), r = need(room(arg(args, "room_id")), "房间不存在");
		JSONArray ids = array(u, "coll");
		int at = indexOf(ids, arg(args, "room_id"));
		check(add != at >= 0, add ? "已经关注过了" : "还没有关注");
		if (add) {
			ids.put(arg(args, "room_id"));
		} else {
			ids.remove(at);
		}
		return ok(add ? "关注成功" : "已取消关注", obj("focus_num", add(r, "focus_num", add ? 1 : -1)));
	}

	private JSONObject roomStatus(Map<String, String> args) {
		JSONObject r = need(room(arg(args, "room_id")), "房间不存在"), u = user(args);
		boolean collected = u != null && indexOf(array(u, "coll"), arg(args, "room_id")) >= 0;
		return ok("获取成功", put(roomOut(r), "isColl", collected ? "1" : "0"));
	}

	/** is_live 1 keeps live rooms only; anchorclassify_id and room_type (the game) filter when above 0. */
	private JSONObject livePage(Map<String, String> args) {
		List<JSONObject> list = filter(rooms, r -> (!arg(args, "is_live").equals("1") || live(r)) && matches(args, "anchorclassify_id", r)
				&& (intArg(args, "room_type") <= 0 || arg(args, "room_type").equals(r.optString("game_id"))));
		return list(page(liveFirst(list), args, 10), this::roomOut);
	}

	/** The anchor schedule in start order: {anchor_nickname, start-endplaytime}. */
	private JSONObject anchorSchedule(Map<String, String> args) {
		List<JSONObject> list = all(schedule);
		list.sort(Comparator.comparing(s -> s.optString("start")));
		return list(page(list, args, 4), s -> obj("anchor_id", s.optString("anchor_id"),
				"anchor_nickname", lookup(rooms, "anchor_id", s.optString("anchor_id"), "anchor_nickname"),
				"start-endplaytime", s.optString("start") + "-" + s.optString("end")));
	}

	// ---- games and videos

	/** Each class as {classify_id, classify_name, key: its items}. */
	private JSONObject classPage(JSONArray classes, String key, Function<String, List<JSONObject>> items,
			Function<JSONObject, JSONObject> out) {
		return list(all(classes), c -> put(copy(c, "classify_id", "classify_name"), key, map(items.apply(c.optString("classify_id")), out)));
	}

	private JSONObject liveAndVideo(List<JSONObject> live, List<JSONObject> found) {
		return ok("获取成功", obj("live", map(liveFirst(live), this::roomOut), "video", map(found, this::videoOut)));
	}

	/** Rooms by room, anchor or game name and videos by video or game name, ignoring case. */
	private JSONObject search(Map<String, String> args) {
		check(!arg(args, "content").isEmpty(), "请输入关键字");
		String key = arg(args, "content").toLowerCase(Locale.ROOT);
		return liveAndVideo(filter(rooms, r -> contains(key, r.optString("room_name"), r.optString("anchor_nickname"), gameName(r))),
				filter(videos, v -> contains(key, v.optString("video_name"), gameName(v))));
	}

	private JSONObject videoStatus(Map<String, String> args) {
		JSONObject v = need(video(arg(args, "video_id")), "视频不存在");
		JSONObject o = copy(v, "praise", "despise", "play_num", "download_num");
		put(o, "comment_num", String.valueOf(commentsOn("0", v.optString("video_id")).size()));
		return ok("获取成功", put(o, "is_praise", vote(v, arg(args, "user_id"))));
	}

	/** Keeps the record once per message_id and counts a play of its video. */
	private JSONObject playRecord(Map<String, String> args) {
		check(!arg(args, "message_id").isEmpty(), "缺少 message_id");
		if (find(records, "message_id", arg(args, "message_id")) == null) {
			JSONObject record = new JSONObject();
			for (String key : new String[] { "message_id", "device_id", "os_type", "user_id", "video_id", "start_time", "keep_time" }) {
				put(record, key, arg(args, key));
			}
			records.put(record);
			if (video(arg(args, "video_id")) != null) {
				add(video(arg(args, "video_id")), "play_num", 1);
			}
		}
		return ok("记录成功", obj("records", String.valueOf(records.length())));
	}

	private JSONObject keywordList() {
		JSONArray data = new JSONArray();
		for (int i = 0; i < keywords.length(); i++) {
			data.put(obj("name", keywords.optString(i)));
		}
		return list(data);
	}

	/** data is the JSON text of the version object, as the app's UpdateChecker reads it. */
	private JSONObject appVersion() {
		JSONObject o = copy(version, "version_code_int", "version_num_str", "version_changelog", "version_updatetime");
		put(o, "version_force_update", version.optInt("version_force_update"));
		return ok("获取成功", put(o, "version_downloadurl", server.url(version.optString("version_downloadurl"))).toString());
	}

	// ---- comments (target_type 0 is a video)

	/** getComments/p/P/pnum/N with target_type and target_id, newest first. */
	private JSONObject commentPage(Map<String, String> args) {
		List<JSONObject> list = commentsOn(arg(args, "target_type").isEmpty() ? "0" : arg(args, "target_type"), arg(args, "target_id"));
		return ok(list.isEmpty() ? "还没有评论" : "获取成功", obj("totalcount", String.valueOf(list.size()),
				"comments", map(page(list, args, 10), c -> commentOut(c, arg(args, "user_id")))));
	}

	/** action_type 0 praises the video, 1 despises it, 2 comments on it. */
	private JSONObject addComment(Map<String, String> args) {
		JSONObject u = need(user(args), "请先登录");
		JSONObject v = need(arg(args, "target_type").equals("0") ? video(arg(args, "target_id")) : null, "评论的视频不存在");
		String action = arg(args, "action_type");
		check(action.matches("[012]"), "操作类型错误");
		JSONObject data = obj("action_type", action);
		if (action.equals("2")) {
			check(!arg(args, "content").isEmpty(), "评论内容不能为空");
			JSONObject c = obj("comment_id", nextId(comments, "comment_id"), "target_type", "0", "target_id", v.optString("video_id"),
					"user_id", u.optString("user_id"), "content", arg(args, "content"), "add_time", now(), "praise", "0", "despise", "0");
			comments.put(c);
			put(data, "comment", commentOut(c, u.optString("user_id")));
		} else {
			check(setVote(v, u.optString("user_id"), action.equals("0") ? 1 : 2), "您已经评价过了");
		}
		put(data, "praise", v.optString("praise"));
		return ok(action.equals("2") ? "评论成功" : "评价成功", put(data, "despise", v.optString("despise")));
	}

	/** action_type 0 praises the comment, 1 despises it, 2 replies to it (to follow_userid). */
	private JSONObject replyComment(Map<String, String> args) {
		JSONObject u = need(user(args), "请先登录"), c = need(find(comments, "comment_id", arg(args, "comment_id")), "评论不存在");
		String action = arg(args, "action_type");
		check(action.matches("[012]"), "操作类型错误");
		if (action.equals("2")) {
			check(!arg(args, "content").isEmpty(), "回复内容不能为空");
			int last = 0;
			for (JSONObject each : all(comments)) {
				for (JSONObject r : all(array(each, "replys"))) {
					last = Math.max(last, num(r, "reply_id"));
				}
			}
			array(c, "replys").put(obj("reply_id", String.valueOf(last + 1), "comment_id", c.optString("comment_id"),
					"user_id", u.optString("user_id"), "follow_userid", arg(args, "follow_userid"),
					"follow_replyid", arg(args, "follow_replyid"), "content", arg(args, "content"), "add_time", now()));
		} else {
			check(setVote(c, u.optString("user_id"), action.equals("0") ? 1 : 2), "您已经评价过了");
		}
		return ok(action.equals("2") ? "回复成功" : "评价成功", commentOut(c, u.optString("user_id")));
	}

	// ---- for BackendServer and ChatServer

	synchronized int liveStatus(String roomId) {
		return room(roomId) == null ? -1 : num(room(roomId), "is_live");
	}

	synchronized void setLiveStatus(String roomId, int status) {
		put(room(roomId), "is_live", String.valueOf(status));
	}

	synchronized void setMoney(String userName, int money) {
		put(find(users, "user_name", userName), "money", String.valueOf(money));
	}

	synchronized void setAppVersion(int versionCode, int forceUpdate) {
		put(version, "version_code_int", String.valueOf(versionCode));
		put(version, "version_force_update", forceUpdate);
	}

	/** A user (by name), room or video as replies carry it, or null. */
	synchronized JSONObject snapshot(String kind, String key) {
		JSONObject record = kind.equals("user") ? find(users, "user_name", key) : kind.equals("room") ? room(key) : video(key);
		return record == null ? null : kind.equals("user") ? userOut(record, 0) : kind.equals("room") ? roomOut(record) : videoOut(record);
	}

	/** The nickname of the user with this id, or null. */
	synchronized String nickname(String userId) {
		JSONObject u = find(users, "user_id", userId);
		return u == null ? null : u.optString("user_nickname");
	}

	synchronized byte[] upload(String path) {
		return uploads.get(path);
	}

	// ---- reply forms

	private JSONObject userOut(JSONObject u, int addedCoins) {
		JSONObject o = copy(u, "user_id", "user_name", "user_nickname", "money", "user_addr", "user_birthday", "is_vip",
				"register_type", "user_sex", "config");
		put(o, "add_money", String.valueOf(addedCoins));
		put(o, "user_level", level(u));
		put(o, "status", "1");
		put(o, "is_setpass", u.optString("user_pass").isEmpty() ? "0" : "1");
		return put(o, "user_img", server.url(u.optString("user_img")));
	}

	private JSONObject coinsOut(JSONObject u, int addedCoins) {
		return obj("addmoney", String.valueOf(addedCoins), "money", u == null ? "0" : u.optString("money"),
				"user_level", u == null ? "0" : level(u));
	}

	/** num is the room's audience from the data plus its chat connections; share_url is the stream. */
	private JSONObject roomOut(JSONObject r) {
		String id = r.optString("room_id");
		JSONObject o = copy(r, "room_id", "room_name", "room_title", "room_subtitle", "anchor_id", "anchor_nickname",
				"anchor_style", "anchor_money", "anchorclassify_id", "game_id", "focus_num");
		put(o, "game_name", gameName(r));
		put(o, "room_img", server.url(r.optString("room_img")));
		put(o, "rtmpserver_addr", server.url(r.optString("stream")));
		put(o, "share_url", server.url(r.optString("stream")));
		put(o, "chatserver_addr", server.chatUrl(id));
		put(o, "is_live", live(r) ? "1" : "0");
		return put(o, "num", String.valueOf(num(r, "num") + server.chat.members(id).size()));
	}

	private JSONObject gameOut(JSONObject g) {
		return put(copy(g, "game_id", "game_name", "gameclassify_id"), "game_img", server.url(g.optString("game_img")));
	}

	/** share_url is the video file. */
	private JSONObject videoOut(JSONObject v) {
		JSONObject o = copy(v, "video_id", "video_name", "game_id", "anchor_id", "add_time", "praise", "despise", "play_num",
				"download_num");
		put(o, "video_img", server.url(v.optString("video_img")));
		put(o, "video_url", server.url(v.optString("video_url")));
		put(o, "share_url", server.url(v.optString("video_url")));
		put(o, "game_name", gameName(v));
		put(o, "anchor_nickname", lookup(rooms, "anchor_id", v.optString("anchor_id"), "anchor_nickname"));
		return put(o, "comment_num", String.valueOf(commentsOn("0", v.optString("video_id")).size()));
	}

	/** is_praise is the viewer's own vote: 0 none, 1 praise, 2 despise. */
	private JSONObject commentOut(JSONObject c, String viewer) {
		JSONObject o = copy(c, "comment_id", "target_type", "target_id", "user_id", "content", "praise", "despise", "add_time");
		put(o, "action_type", "2");
		put(o, "user_nickname", lookup(users, "user_id", c.optString("user_id"), "user_nickname"));
		put(o, "user_img", server.url(lookup(users, "user_id", c.optString("user_id"), "user_img")));
		put(o, "is_praise", vote(c, viewer));
		return put(o, "replys", map(all(array(c, "replys")), this::replyOut));
	}

	private JSONObject replyOut(JSONObject r) {
		JSONObject o = copy(r, "reply_id", "comment_id", "user_id", "follow_userid", "add_time", "content");
		put(o, "action_type", "2");
		put(o, "user_nickname", lookup(users, "user_id", r.optString("user_id"), "user_nickname"));
		return put(o, "follow_usernickname", lookup(users, "user_id", r.optString("follow_userid"), "user_nickname"));
	}

	// ---- helpers

	private JSONObject user(Map<String, String> args) {
		return find(users, "user_id", arg(args, "user_id"));
	}

	private JSONObject room(String id) {
		return find(rooms, "room_id", id);
	}

	private JSONObject video(String id) {
		return find(videos, "video_id", id);
	}

	private String gameName(JSONObject roomOrVideo) {
		return lookup(games, "game_id", roomOrVideo.optString("game_id"), "game_name");
	}

	/** The videos of the games in a game class; all videos for "". */
	private List<JSONObject> videosOfClass(String classId) {
		return filter(videos, v -> classId.isEmpty() || classId.equals(lookup(games, "game_id", v.optString("game_id"), "gameclassify_id")));
	}

	private List<JSONObject> commentsOn(String type, String target) {
		List<JSONObject> list = filter(comments, c -> c.optString("target_type").equals(type) && c.optString("target_id").equals(target));
		Collections.reverse(list);
		return list;
	}

	private static int vote(JSONObject o, String userId) {
		JSONObject votes = o.optJSONObject("votes");
		return votes == null || userId.isEmpty() ? 0 : votes.optInt(userId, 0);
	}

	/** Sets the user's vote (1 praise, 2 despise) and moves the counts; false when it is so already. */
	private static boolean setVote(JSONObject o, String userId, int kind) {
		int old = vote(o, userId);
		if (old == kind) {
			return false;
		}
		if (old != 0) {
			add(o, old == 1 ? "praise" : "despise", -1);
		}
		if (o.optJSONObject("votes") == null) {
			put(o, "votes", new JSONObject());
		}
		put(o.optJSONObject("votes"), userId, kind);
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

	private static boolean contains(String key, String... texts) {
		return String.join("\n", texts).toLowerCase(Locale.ROOT).contains(key);
	}

	/** One level per 20 coins earned. */
	private static String level(JSONObject u) {
		return String.valueOf(1 + num(u, "exp") / 20);
	}

	/** Adds the reward of that kind to the user's coins and earnings. */
	private int earn(JSONObject u, String kind) {
		int coins = rewards.optInt(kind);
		add(u, "money", coins);
		add(u, "exp", coins);
		return coins;
	}

	/** The login reward, once a day. */
	private int loginReward(JSONObject u) {
		if (today().equals(u.optString("last_login"))) {
			return 0;
		}
		put(u, "last_login", today());
		return earn(u, "login");
	}

	private static String arg(Map<String, String> args, String key) {
		return args.getOrDefault(key, "").trim();
	}

	private static int intArg(Map<String, String> args, String key) {
		return arg(args, key).matches("-?\\d{1,9}") ? Integer.parseInt(arg(args, key)) : 0;
	}

	/** True when the call gives no such filter (absent or not above 0) or the record has that value. */
	private static boolean matches(Map<String, String> args, String key, JSONObject record) {
		return intArg(args, key) <= 0 || arg(args, key).equals(record.optString(key));
	}

	private static JSONObject need(JSONObject value, String info) {
		check(value != null, info);
		return value;
	}

	private static void check(boolean ok, String info) {
		if (!ok) {
			throw new Refused(info);
		}
	}

	private static int num(JSONObject o, String key) {
		return o.optString(key).matches("-?\\d{1,9}") ? Integer.parseInt(o.optString(key)) : 0;
	}

	/** Numbers are kept as strings, as replies send them; returns the new value. */
	private static String add(JSONObject o, String key, int delta) {
		return put(o, key, String.valueOf(num(o, key) + delta)).optString(key);
	}

	/** The array under key, put there empty first when missing. */
	private static JSONArray array(JSONObject o, String key) {
		if (o.optJSONArray(key) == null) {
			put(o, key, new JSONArray());
		}
		return o.optJSONArray(key);
	}

	private static JSONObject find(JSONArray list, String key, String value) {
		List<JSONObject> found = where(list, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The field of the first record whose key has that value, or "". */
	private static String lookup(JSONArray list, String key, String value, String field) {
		JSONObject o = find(list, key, value);
		return o == null ? "" : o.optString(field);
	}

	private static List<JSONObject> where(JSONArray list, String key, String value) {
		return filter(list, o -> o.optString(key).equals(value));
	}

	private static List<JSONObject> all(JSONArray list) {
		return filter(list, o -> true);
	}

	private static List<JSONObject> filter(JSONArray list, Predicate<JSONObject> test) {
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < list.length(); i++) {
			if (list.optJSONObject(i) != null && test.test(list.optJSONObject(i))) {
				found.add(list.optJSONObject(i));
			}
		}
		return found;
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
		return new ArrayList<>(list.subList(0, Math.min(count, list.size())));
	}

	/** Page p (from 1) of pnum items, pnum defaulting to size. */
	private static List<JSONObject> page(List<JSONObject> list, Map<String, String> args, int size) {
		int n = intArg(args, "pnum") > 0 ? intArg(args, "pnum") : size;
		long from = (long) (Math.max(1, intArg(args, "p")) - 1) * n;
		return from >= list.size() ? new ArrayList<>() : first(list.subList((int) from, list.size()), n);
	}

	private static JSONArray map(List<JSONObject> items, Function<JSONObject, JSONObject> out) {
		JSONArray array = new JSONArray();
		for (JSONObject item : items) {
			array.put(out.apply(item));
		}
		return array;
	}

	private static JSONObject copy(JSONObject from, String... keys) {
		JSONObject o = new JSONObject();
		for (String key : keys) {
			put(o, key, from.optString(key));
		}
		return o;
	}

	/** JSONObject.put without the checked exception. */
	private static JSONObject put(JSONObject o, String key, Object value) {
		try {
			return o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject obj(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	static JSONObject ok(String info, Object data) {
		return obj("status", "1", "info", info, "data", data);
	}

	static JSONObject fail(String info) {
		return obj("status", "0", "info", info);
	}

	private static JSONObject list(JSONArray data) {
		return ok(data.length() == 0 ? "没有更多了" : "获取成功", data);
	}

	private static JSONObject list(List<JSONObject> items, Function<JSONObject, JSONObject> out) {
		return list(map(items, out));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}

	private static String today() {
		return now().substring(0, 10);
	}
}
