// Part of the stand-in for the app's own server (see AppServer): message groups, notifications, IM, the user centre, follows and face packages.
//
// Table "notifications" (this part's; other parts append rows, or call notifyUser): one row per thing a
// user is told about, all values strings:
//   id            server.nextId()
//   owner         user id of who reads it
//   type          "comment" (on the owner's news or dynamic), "reply" (to the owner's comment), "follow"
//   from_user_id  user id of who commented or followed
//   content       the comment's text ("关注了你" for a follow)
//   target_id     id of the news or dynamic (table "contents") commented on; the follower's id for a follow
//   time          unix seconds
//   read          "0"; notification.list sets "1"
// Optional: comment_id (the id of the comment written), post_id (for "reply": the top comment's id).
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageHandlers {

	/** The names the app sends the other user's id under, one per api. */
	private static final String[] PEER = {"touserid", "toUserId", "to_user", "user_id", "userid", "userId"};
	private static final int PAGE = 20;

	private final AppServer server;

	MessageHandlers(final AppServer server) {
		this.server = server;
		server.table("notifications").addAll(server.seed("msgnotifications.json"));
		server.table("announcements").addAll(server.seed("msgannouncements.json"));
		for (JSONObject pack : server.seed("msgfaces.json")) {
			pack.put("pkg_md5", md5(new File(AppServer.DATA, "files/" + pack.getString("file"))));
			pack.put("file_url", server.fileUrl(pack.getString("file")));
			server.table("face_packages").add(pack);
		}

		server.on("messagegroup.list", r -> {
			JSONObject user = server.caller(r);
			List<JSONObject> notes = notifications(user);
			JSONObject group = new JSONObject(true);
			group.put("type", "notification");
			group.put("title", "话题通知");
			group.put("content", notes.isEmpty() ? "" : notes.get(0).getString("content"));
			group.put("create_time", notes.isEmpty() ? "" : notes.get(0).getString("time"));
			int unread = 0;
			for (JSONObject note : notes) {
				unread += "0".equals(note.getString("read")) ? 1 : 0;
			}
			group.put("unread", String.valueOf(unread));
			JSONArray groups = new JSONArray();
			groups.add(group);
			List<JSONObject> news = announcements(user, false);
			if (!news.isEmpty()) {
				JSONObject latest = (JSONObject) news.get(0).clone();
				latest.put("type", "announcement");
				int unseen = 0;
				for (JSONObject one : news) {
					unseen += one.getIntValue("unread");
				}
				latest.put("unread", String.valueOf(unseen));
				groups.add(latest);
			}
			return AppServer.ok(groups);
		});
		server.on("announcement.list", r -> AppServer.ok(AppServer.array(announcements(server.caller(r), true))));
		server.onLoggedIn("announcement.truncate", (r, user) -> {
			for (JSONObject one : announcements(user, false)) {
				JSONObject mark = new JSONObject();
				mark.put("key", user.getString("user_id") + "/" + one.getString("id"));
				server.table("announcements_cleared").add(mark);
			}
			return AppServer.ok(true);
		});
		server.onLoggedIn("notification.list", (r, user) -> {
			List<JSONObject> notes = notifications(user);
			String last = r.param("last_id");
			if (last.isEmpty() || "0".equals(last)) {
				for (JSONObject note : notes) {
					note.put("read", "1");
				}
			}
			JSONArray tips = new JSONArray();
			for (JSONObject note : AppServer.page(notes, "id", last, PAGE)) {
				tips.add(tip(note));
			}
			return AppServer.pageReply(tips, PAGE);
		});
		server.onLoggedIn("notification.truncate", (r, user) -> {
			long max = Long.parseLong("0" + r.param("max_id").replaceAll("\\D", ""));
			server.table("notifications").removeIf(n -> n.getString("owner").equals(user.getString("user_id"))
					&& Long.parseLong(n.getString("id")) <= max);
			return AppServer.ok(true);
		});

		// IM: the im id of a user is the user id
		server.onLoggedIn("im.getimsig", (r, user) -> {
			JSONObject sig = new JSONObject(true);
			sig.put("im_id", user.getString("user_id"));
			sig.put("sig", "sig-" + user.getString("token"));
			return AppServer.ok(sig);
		});
		server.on("im.imregister", r -> {
			JSONObject peer = server.user(peer(r));
			if (peer == null) {
				return AppServer.fail("404", "无此用户");
			}
			JSONObject im = new JSONObject();
			im.put("im_id", peer.getString("user_id"));
			return AppServer.ok(im);
		});
		server.onLoggedIn("im.getfriendslist", (r, user) -> contacts(r, user, true));
		server.onLoggedIn("im.getblacklist", (r, user) -> contacts(r, user, false));
		server.on("im.snsaddblacklist", r -> {
			JSONObject user = server.caller(r);
			String to = peer(r);
			if (user == null || server.user(to) == null || to.equals(user.getString("user_id"))) {
				return AppServer.fail("400", "拉黑失败");
			}
			String me = user.getString("user_id");
			if (!blocks(server, me, to)) {
				JSONObject black = new JSONObject(true);
				black.put("from", me);
				black.put("to", to);
				black.put("time", AppServer.now());
				server.table("blacklist").add(black);
			}
			server.table("follows").removeIf(f -> f.getString("from").equals(me) && f.getString("to").equals(to)
					|| f.getString("from").equals(to) && f.getString("to").equals(me));
			return AppServer.ok(true);
		});
		server.onLoggedIn("im.snsdeleteblacklist", (r, user) -> {
			server.table("blacklist").removeIf(b -> b.getString("from").equals(user.getString("user_id"))
					&& b.getString("to").equals(peer(r)));
			return AppServer.ok(true);
		});
		server.on("im.sendmsgreport", r -> {
			JSONObject user = server.caller(r);
			if (user == null || server.user(peer(r)) == null) {
				return AppServer.fail("400", "发送失败");
			}
			JSONObject unread = unread(peer(r));
			unread.put("num", String.valueOf(unread.getIntValue("num") + 1));
			server.log("im message " + user.getString("user_id") + " -> " + peer(r));
			return AppServer.ok(true);
		});
		server.onLoggedIn("im.resetmsgnum", (r, user) -> {
			unread(user.getString("user_id")).put("num", String.valueOf(Math.max(0, r.number("resetNum", 0))));
			return AppServer.ok(true);
		});

		// the user centre
		server.on("user.getotheruserinfo", r -> {
			JSONObject other = server.user(peer(r));
			if (other == null) {
				return AppServer.fail("404", "无此用户");
			}
			JSONObject user = server.caller(r);
			String me = user == null ? "" : user.getString("user_id");
			String id = other.getString("user_id");
			JSONObject info = new JSONObject(true);
			for (String field : new String[] {"user_id", "nickname", "avatar", "avatar_small", "userLogoFrameId",
					"signature", "certification_title", "certification_describes", "sex", "birth"}) {
				info.put(field, other.get(field));
			}
			int fans = 0;
			int attentions = 0;
			for (JSONObject follow : new ArrayList<JSONObject>(server.table("follows"))) {
				fans += follow.getString("to").equals(id) ? 1 : 0;
				attentions += follow.getString("from").equals(id) ? 1 : 0;
			}
			info.put("attentions", String.valueOf(attentions));
			info.put("fans", String.valueOf(fans));
			info.put("attented_user", server.follows(me, id) ? "1" : "0");
			info.put("attented_me", server.follows(id, me) ? "1" : "0");
			info.put("_black", blocks(server, me, id));
			return AppServer.ok(info);
		});
		server.on("user.mypost", r -> {
			JSONArray rows = new JSONArray();
			for (JSONObject comment : page(r, "comments")) {
				JSONObject content = server.find("contents", "id", comment.getString("topic_id"));
				JSONObject row = new JSONObject(true);
				row.put("id", comment.getString("id"));
				row.put("sort", or(comment.getString("sort"), comment.getString("id")));
				row.put("floor", or(comment.getString("floor"), ""));
				row.put("parent_id", or(comment.getString("parent_id"), "0"));
				row.put("post_last_id", or(comment.getString("post_last_id"), comment.getString("id")));
				row.put("topic_id", or(comment.getString("topic_id"), ""));
				row.put("topic_type", or(comment.getString("topic_type"), content == null ? "1" : or(content.getString("type"), "1")));
				row.put("topic_title", or(comment.getString("topic_title"), content == null ? "" : or(content.getString("title"), "")));
				row.put("content", comment.getString("content"));
				row.put("publish_time", comment.getString("publish_time"));
				rows.add(row);
			}
			return AppServer.ok(rows);
		});
		server.on("user.myfavitem", r -> {
			JSONArray rows = new JSONArray();
			for (JSONObject fav : page(r, "favs")) {
				JSONObject content = server.find("contents", "id", or(fav.getString("target_id"), fav.getString("topic_id")));
				if (content != null) {
					JSONArray images = new JSONArray();
					for (Object image : content.getJSONArray("images") == null ? new JSONArray() : content.getJSONArray("images")) {
						images.add(image instanceof JSONObject ? ((JSONObject) image).getString("url") : image);
					}
					JSONObject row = new JSONObject(true);
					row.put("topic_id", content.getString("id"));
					row.put("type", or(content.getString("type"), "1"));
					row.put("title", or(content.getString("title"), content.getString("content")));
					row.put("publish_time", content.getString("publish_time"));
					row.put("has_video", or(content.getString("has_video"), "0"));
					row.put("video_image_url", content.containsKey("video_image_url") ? content.get("video_image_url") : new JSONArray());
					row.put("image_urls", content.containsKey("image_urls") ? content.get("image_urls") : images);
					row.put("user_name", or(content.getString("user_name"), ""));
					row.put("comment_count", or(content.getString("comment_count"), "0"));
					row.put("user_id", content.getString("user_id"));
					rows.add(row);
				}
			}
			return AppServer.ok(rows);
		});

		// face packages, bought with coins
		server.on("stageproperty.facepackagelist", r -> {
			JSONObject user = server.caller(r);
			JSONArray rows = new JSONArray();
			for (JSONObject pack : server.table("face_packages")) {
				JSONObject row = (JSONObject) pack.clone();
				row.remove("file");
				row.remove("download_count");
				row.put("user_have", owns(user, pack) ? 1 : 0);
				row.put("default", false);
				rows.add(row);
			}
			return AppServer.ok(rows);
		});
		// a refusal (no user, no package, too few coins) carries an HTTP error status: the app takes
		// every answer with status 200 as bought
		server.on("stageproperty.facepackageexchange", r -> {
			JSONObject user = server.caller(r);
			JSONObject pack = server.find("face_packages", "id", r.first("packageId", "facePackageId"));
			if (user == null || pack == null) {
				return AppServer.status(400, "兑换失败");
			}
			synchronized (server.table("face_owned")) {
				if (!owns(user, pack)) {
					if (!server.pay(user, pack.getString("score_name_type"), -pack.getLongValue("score"))) {
						return AppServer.status(402, "余额不足");
					}
					JSONObject owned = new JSONObject();
					owned.put("key", user.getString("user_id") + "/" + pack.getString("id"));
					server.table("face_owned").add(owned);
				}
			}
			return AppServer.ok(true);
		});
		server.on("stageproperty.facepackagedownloadcount", r -> {
			JSONObject pack = server.find("face_packages", "id", r.first("facePackageId", "packageId"));
			if (pack == null) {
				return AppServer.fail("404", "无此表情包");
			}
			synchronized (pack) {
				pack.put("download_count", pack.getIntValue("download_count") + 1);
			}
			return AppServer.ok(true);
		});
	}

	/** Appends a notification for the owner in the shape documented at the top (not for oneself). */
	public static void notifyUser(AppServer server, String owner, String type, String from, String content, String target) {
		if (owner.equals(from)) {
			return;
		}
		JSONObject note = new JSONObject(true);
		note.put("id", server.nextId());
		note.put("owner", owner);
		note.put("type", type);
		note.put("from_user_id", from);
		note.put("content", content);
		note.put("target_id", target);
		note.put("time", AppServer.now());
		note.put("read", "0");
		server.table("notifications").add(note);
	}

	private static String or(String value, String otherwise) {
		return value == null || value.isEmpty() ? otherwise : value;
	}

	private static String peer(Request r) {
		return r.first(PEER);
	}

	/** The user's notifications, newest first. */
	private List<JSONObject> notifications(JSONObject user) {
		List<JSONObject> notes = new ArrayList<JSONObject>();
		for (JSONObject note : new ArrayList<JSONObject>(server.table("notifications"))) {
			if (user != null && note.getString("owner").equals(user.getString("user_id"))) {
				notes.add(note);
			}
		}
		notes.sort((a, b) -> Long.compare(Long.parseLong(b.getString("id")), Long.parseLong(a.getString("id"))));
		return notes;
	}

	/** A notification as the app's notification row reads it (TopicTip). */
	private JSONObject tip(JSONObject note) {
		JSONObject from = server.user(note.getString("from_user_id"));
		JSONObject owner = server.user(note.getString("owner"));
		JSONObject content = "follow".equals(note.getString("type")) ? null
				: server.find("contents", "id", note.getString("target_id"));
		String exists = content == null ? "0" : "1";
		JSONObject tip = new JSONObject(true);
		tip.put("id", note.getString("id"));
		tip.put("sort", note.getString("id"));
		tip.put("create_time", note.getString("time"));
		tip.put("topic_id", note.getString("target_id"));
		tip.put("topic_type", content == null ? "1" : or(content.getString("type"), "1"));
		tip.put("topic_status", exists);
		tip.put("topic_user_name", owner == null ? "" : owner.getString("nickname"));
		tip.put("post_id", or(note.getString("post_id"), "0"));
		tip.put("post_user_name", owner == null ? "" : owner.getString("nickname"));
		tip.put("related_id", "0");
		tip.put("from_id", or(note.getString("comment_id"), note.getString("id")));
		tip.put("from_type", "reply".equals(note.getString("type")) ? "2" : "1");
		tip.put("from_content", note.getString("content"));
		tip.put("from_floor", "");
		tip.put("from_user_id", note.getString("from_user_id"));
		tip.put("from_user_avatar", from == null ? "" : from.getString("avatar_small"));
		tip.put("from_username", from == null ? "" : from.getString("nickname"));
		tip.put("frompost_status", "1");
		tip.put("to_id", note.getString("target_id"));
		tip.put("to_type", "reply".equals(note.getString("type")) ? "1" : "0");
		tip.put("to_content", content == null ? "" : or(content.getString("title"), or(content.getString("content"), "")));
		tip.put("topost_status", exists);
		return tip;
	}

	/**
	 * The announcements the user has not cleared, newest first, each with unread "1" until the user
	 * has listed them (seen).
	 */
	private List<JSONObject> announcements(JSONObject user, boolean seen) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject one : server.table("announcements")) {
			String key = (user == null ? "" : user.getString("user_id")) + "/" + one.getString("id");
			if (server.find("announcements_cleared", "key", key) != null) {
				continue;
			}
			JSONObject row = (JSONObject) one.clone();
			row.put("unread", user != null && server.find("announcements_seen", "key", key) == null ? "1" : "0");
			if (seen && user != null && "1".equals(row.getString("unread"))) {
				JSONObject mark = new JSONObject();
				mark.put("key", key);
				server.table("announcements_seen").add(mark);
			}
			rows.add(row);
		}
		Collections.reverse(rows);
		return rows;
	}

	/** Friends (mutual follows, no blacklist either way) or the caller's blacklist, as FriendListBean. */
	private JSONObject contacts(Request r, JSONObject user, boolean friends) {
		String me = user.getString("user_id");
		List<String> ids = new ArrayList<String>();
		if (friends) {
			for (JSONObject other : new ArrayList<JSONObject>(server.table("users"))) {
				String id = other.getString("user_id");
				if (server.follows(me, id) && server.follows(id, me) && !blocks(server, me, id) && !blocks(server, id, me)) {
					ids.add(id);
				}
			}
		} else {
			for (JSONObject black : new ArrayList<JSONObject>(server.table("blacklist"))) {
				if (black.getString("from").equals(me)) {
					ids.add(0, black.getString("to"));
				}
			}
		}
		JSONArray rows = new JSONArray();
		for (String id : ids) {
			JSONObject other = server.user(id);
			JSONObject row = new JSONObject(true);
			row.put("id", id);
			row.put("im_id", id);
			row.put("nickname", other.getString("nickname"));
			row.put("avatar", other.getString("avatar_small"));
			row.put("self_explicable", other.getString("signature"));
			rows.add(row);
		}
		// the version changes with the list; a reply for the version the app holds is no update
		int version = ("v" + ids).hashCode() & 0x7fffffff;
		JSONObject reply = AppServer.ok(rows);
		reply.put("version", version);
		reply.put("_update", !String.valueOf(version).equals(r.param("version")));
		return reply;
	}

	/** Whether one user has blacklisted another. */
	/** Whether one user has blacklisted another (the table "blacklist": from, to). */
	static boolean blocks(AppServer server, String from, String to) {
		for (JSONObject black : new ArrayList<JSONObject>(server.table("blacklist"))) {
			if (black.getString("from").equals(from) && black.getString("to").equals(to)) {
				return true;
			}
		}
		return false;
	}

	/** The IM unread counter of a user (im.sendmsgreport counts up, im.resetmsgnum sets it). */
	private JSONObject unread(String userId) {
		synchronized (server.table("im_unread")) {
			JSONObject row = server.find("im_unread", "user_id", userId);
			if (row == null) {
				row = new JSONObject();
				row.put("user_id", userId);
				row.put("num", "0");
				server.table("im_unread").add(row);
			}
			return row;
		}
	}

	/** The page params[page] (1-based) of a table's rows by params[userid] (or the caller), newest first. */
	private List<JSONObject> page(Request r, String table) {
		JSONObject caller = server.caller(r);
		String id = peer(r).isEmpty() && caller != null ? caller.getString("user_id") : peer(r);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : new ArrayList<JSONObject>(server.table(table))) {
			if (id.equals(row.getString("user_id"))) {
				rows.add(0, row);
			}
		}
		int from = Math.max(0, r.number("page", 1) - 1) * PAGE;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size()));
	}

	private boolean owns(JSONObject user, JSONObject pack) {
		return pack.getBooleanValue("free") || user != null
				&& server.find("face_owned", "key", user.getString("user_id") + "/" + pack.getString("id")) != null;
	}

	private static String md5(File file) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException("face package " + file, e);
		}
	}
}
