// Part of the stand-in for the app's own server (see AppServer): the game tab's templets, video, live rooms, in-app adverts and feedback.
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class MediaHandlers {

	private final AppServer server;

	MediaHandlers(final AppServer server) {
		this.server = server;
		server.table("supersubjects").addAll(server.seed("media_subjects.json"));
		server.table("subject_topics").addAll(server.seed("media_topics.json"));
		server.table("videos").addAll(server.seed("media_videos.json"));
		server.table("rooms").addAll(server.seed("media_rooms.json"));
		server.table("ads").addAll(server.seed("media_ads.json"));
		server.table("feedback_types").addAll(server.seed("media_feedback.json"));
		for (JSONObject row : server.seed("media_feedbacks.json")) {
			server.table(row.containsKey("feedback_id") ? "feedback_posts" : "feedbacks").add(row);
		}

		// game tab templets: the subject tree (albums, their sub-subjects) and the topics of a subject
		server.on("supersubject.getsub", r -> AppServer.ok(subjects(r)));
		server.on("supersubject.getheaderbyalias", r -> AppServer.ok(subjects(r)));
		server.on("supersubject.list", r -> AppServer.ok(AppServer.page(topics(r.param("subId"), ""), "id",
				r.param("lastId"), 20)));
		server.on("supersubject.search", r -> {
			JSONObject under = subject(r.param("alias"));
			List<JSONObject> found = topics(under == null ? "" : under.getString("id"), r.param("keyword"));
			return AppServer.ok(AppServer.page(found, "id", r.param("lastId"), 20));
		});

		// video: its addresses, and the reports the player and the download manager send
		server.on("video.get", r -> {
			JSONObject video = server.find("videos", "id", r.param("id"));
			return video == null ? AppServer.fail("404", "no such video") : AppServer.ok(video);
		});
		server.on("video.report", r -> {
			JSONObject video = server.find("videos", "id", r.param("id"));
			if (video == null) {
				return AppServer.fail("404", "no such video");
			}
			JSONObject data = new JSONObject();
			data.put("videoInfo", video);
			return AppServer.ok(data);
		});
		for (String api : new String[] {"video.errorReport", "video.downloadReport"}) {
			server.on(api, r -> {
				server.table("video_reports").add(new JSONObject(new LinkedHashMap<String, Object>(r.params)));
				return AppServer.ok(true);
			});
		}

		// live rooms and the rooms a user follows (table "room_focus": user_id, room_id, is_remind)
		server.on("liveshow.getrooms", r -> AppServer.ok(slice(server.table("rooms"), r)));
		server.on("liveshow.getstaranchors", r -> {
			List<JSONObject> stars = new ArrayList<JSONObject>();
			for (JSONObject room : server.table("rooms")) {
				if ("1".equals(room.getString("star"))) {
					stars.add(room);
				}
			}
			return AppServer.ok(slice(stars, r));
		});
		server.on("liveshow.getroomdetail", r -> {
			JSONObject room = server.find("rooms", "room_id", r.param("room_id"));
			return room == null ? AppServer.fail("404", "no such room") : AppServer.ok(room);
		});
		server.on("liveshow.getuserfocusrooms", r -> {
			List<JSONObject> rooms = new ArrayList<JSONObject>();
			for (JSONObject focus : focuses(r.param("user_id"))) {
				JSONObject room = (JSONObject) server.find("rooms", "room_id", focus.getString("room_id")).clone();
				room.put("is_remind", focus.getString("is_remind"));
				rooms.add(room);
			}
			return AppServer.ok(slice(rooms, r));
		});
		server.on("liveshow.getuserfocusroomnum", r -> {
			JSONObject data = new JSONObject();
			data.put("total", String.valueOf(focuses(r.param("user_id")).size()));
			return AppServer.ok(data);
		});
		server.on("liveshow.isfocusroom", r -> AppServer.ok(focusState(r.param("user_id"), r.param("room_id"))));
		server.onLoggedIn("liveshow.focusroom", (r, user) -> {
			if (server.find("rooms", "room_id", r.param("room_id")) == null) {
				return AppServer.fail("404", "no such room");
			}
			String userId = user.getString("user_id");
			server.table("room_focus").removeIf(f -> userId.equals(f.getString("user_id"))
					&& r.param("room_id").equals(f.getString("room_id")));
			if ("1".equals(r.param("status"))) {
				JSONObject focus = new JSONObject();
				focus.put("user_id", userId);
				focus.put("room_id", r.param("room_id"));
				focus.put("is_remind", "0");
				server.table("room_focus").add(focus);
			}
			return AppServer.ok(focusState(userId, r.param("room_id")));
		});
		server.on("liveshow.enableroomremind", r -> {
			JSONObject user = server.caller(r);
			JSONObject focus = user == null ? null : focus(user.getString("user_id"), r.param("room_id"));
			if (focus == null) {
				return AppServer.fail("400", "未关注该直播间");
			}
			focus.put("is_remind", "1".equals(r.param("status")) ? "1" : "0");
			return AppServer.ok(focusState(user.getString("user_id"), r.param("room_id")));
		});

		// adverts: the banners of a position, and the in-app (inmobi) advert with its tracking
		server.on("ad.list", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject ad : server.table("ads")) {
				if (r.param("position").equals(ad.getString("position"))) {
					list.add(ad);
				}
			}
			JSONObject data = new JSONObject();
			data.put("list", list);
			return AppServer.ok(data);
		});
		server.on("inmobi.adlist", r -> {
			JSONObject ask = JSONObject.parseObject(r.param("jsonstr"));
			JSONArray items = new JSONArray();
			for (JSONObject ad : server.table("ads")) {
				if ("inmobi".equals(ad.getString("position")) && items.size() < ask.getJSONObject("imp")
						.getJSONObject("ext").getIntValue("ads")) {
					items.add(inmobiItem(ad));
				}
			}
			JSONObject data = new JSONObject();
			data.put("name", ask.getJSONObject("app").getString("id"));
			data.put("items", items);
			return AppServer.ok(data);
		});
		server.on("inmobi.track", r -> {
			JSONObject event = new JSONObject();
			event.put("ad", r.get("ad"));
			event.put("event", r.get("event"));
			event.put("ts", r.get("ts"));
			server.table("ad_events").add(event);
			return AppServer.ok(true);
		});

		// feedback: question types, a user's feedbacks and their conversation, pictures
		server.on("feedback.getquestionlist", r -> {
			List<JSONObject> types = new ArrayList<JSONObject>();
			for (JSONObject type : server.table("feedback_types")) {
				if (r.param("parent_id").equals(type.getString("parent_id"))) {
					types.add(type);
				}
			}
			return AppServer.ok(types);
		});
		server.on("feedback.adduserfeedback", r -> {
			JSONObject type = server.find("feedback_types", "id", r.param("fq_id"));
			if (type == null || r.param("content").trim().isEmpty()) {
				return AppServer.fail("400", "请选择问题类型并填写内容");
			}
			JSONObject feedback = new JSONObject();
			feedback.put("id", server.nextId());
			feedback.put("user", author(r));
			feedback.put("fq_id", type.getString("id"));
			feedback.put("content", r.param("content"));
			feedback.put("create_time", AppServer.now());
			feedback.put("status", "0");
			server.table("feedbacks").add(feedback);
			post(feedback.getString("id"), r.param("content"), null, true);
			return AppServer.ok(true);
		});
		server.on("feedback.getuserfeedbacklist", r -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject feedback : AppServer.newest(server.rows("feedbacks", before(r.param("last_id"))))) {
				if (author(r).equals(feedback.getString("user"))) {
					mine.add(listed(feedback));
				}
			}
			return AppServer.pageReply(mine, 10);
		});
		server.on("feedback.getuserfeedbackpost", r -> {
			JSONObject feedback = server.find("feedbacks", "id", r.param("feedback_id"));
			if (feedback == null || !author(r).equals(feedback.getString("user"))) {
				return AppServer.fail("404", "no such feedback");
			}
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (JSONObject post : AppServer.newest(server.rows("feedback_posts", before(r.param("last_id"))))) {
				if (feedback.getString("id").equals(post.getString("feedback_id"))) {
					posts.add(post);
				}
			}
			return AppServer.pageReply(posts, 20);
		});
		server.on("file.uploadwithattachment", r -> {
			Map.Entry<String, byte[]> file = r.files.get("file");
			if (file == null || file.getValue().length == 0) {
				return AppServer.fail("400", "no file");
			}
			JSONObject attachment = new JSONObject();
			attachment.put("attachment_id", server.nextId());
			attachment.put("url", server.keep(file.getKey(), file.getValue()));
			attachment.put("type", r.param("attachment_type"));
			server.table("attachments").add(attachment);
			JSONObject data = new JSONObject();
			data.put("attachment_id", attachment.getString("attachment_id"));
			return AppServer.ok(data);
		});
		server.on("feedback.adduserfeedbackpost", r -> {
			JSONObject feedback = server.find("feedbacks", "id", r.param("feedback_id"));
			JSONObject attachment = server.find("attachments", "attachment_id", r.param("attachment_id"));
			if (feedback == null || !author(r).equals(feedback.getString("user")) || "2".equals(feedback.getString("status"))
					|| (attachment == null && r.param("content").trim().isEmpty())) {
				return AppServer.fail("400", "发送失败");
			}
			post(feedback.getString("id"), r.param("content"), attachment, false);
			return AppServer.ok(true);
		});
	}

	/** Subjects by params[parentId], or the children of the subject params[alias] names, else the albums. */
	private List<JSONObject> subjects(Request r) {
		String parent = r.param("parentId");
		if (!r.param("alias").isEmpty()) {
			JSONObject subject = subject(r.param("alias"));
			parent = subject == null ? null : subject.getString("id");
		} else if (parent.isEmpty()) {
			parent = "0";
		}
		List<JSONObject> children = new ArrayList<JSONObject>();
		for (JSONObject subject : server.table("supersubjects")) {
			if (subject.getString("parent_id").equals(parent)) {
				children.add(subject);
			}
		}
		return children;
	}

	/** The subject whose alias or id is the text. */
	private JSONObject subject(String aliasOrId) {
		JSONObject subject = server.find("supersubjects", "alias", aliasOrId);
		return subject != null ? subject : server.find("supersubjects", "id", aliasOrId);
	}

	/**
	 * The topics of a subject and the subjects below it ("" = all), whose title holds the keyword,
	 * as {id, name, title, pic, exinfo}; the id is the topic's id in the sns contents.
	 */
	private List<JSONObject> topics(String subjectId, String keyword) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : server.table("subject_topics")) {
			String title = row.getString("title");
			if ((subjectId.isEmpty() || within(row.getString("sub_id"), subjectId)) && title.contains(keyword)) {
				JSONObject topic = new JSONObject(true);
				topic.put("id", row.getString("id"));
				topic.put("name", title);
				topic.put("title", title);
				topic.put("pic", row.getString("pic"));
				JSONObject exinfo = new JSONObject();
				exinfo.put("pic", row.getString("pic"));
				topic.put("exinfo", exinfo);
				found.add(topic);
			}
		}
		return found;
	}

	private boolean within(String subjectId, String ancestor) {
		for (JSONObject s = server.find("supersubjects", "id", subjectId); s != null; s = server.find("supersubjects", "id", s.getString("parent_id"))) {
			if (s.getString("id").equals(ancestor)) {
				return true;
			}
		}
		return false;
	}

	/** The 1-based page params[page_no] of params[page_size] rows. */
	private static List<JSONObject> slice(List<JSONObject> rows, Request r) {
		int size = Math.max(1, r.number("page_size", 20));
		int from = Math.max(0, r.number("page_no", 1) - 1) * size;
		return new ArrayList<JSONObject>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}

	private List<JSONObject> focuses(String userId) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject focus : server.table("room_focus")) {
			if (userId.equals(focus.getString("user_id"))) {
				mine.add(focus);
			}
		}
		return mine;
	}

	private JSONObject focus(String userId, String roomId) {
		for (JSONObject focus : focuses(userId)) {
			if (roomId.equals(focus.getString("room_id"))) {
				return focus;
			}
		}
		return null;
	}

	private JSONObject focusState(String userId, String roomId) {
		JSONObject focus = focus(userId, roomId);
		JSONObject state = new JSONObject();
		state.put("is_focus", focus == null ? "0" : "1");
		state.put("is_remind", focus == null ? "0" : focus.getString("is_remind"));
		return state;
	}

	/** An in-app advert as the inmobi reply carries it: its JSON in base64, and its tracking URLs by event. */
	private JSONObject inmobiItem(JSONObject ad) {
		JSONObject item = new JSONObject();
		item.put("title", Base64.getEncoder().encodeToString(ad.toJSONString().getBytes(StandardCharsets.UTF_8)));
		JSONObject params = new JSONObject();
		for (String event : new String[] {"120", "18", "8"}) {
			JSONObject tags = new JSONObject();
			tags.put("tags", new JSONArray(Collections.<Object>singletonList(server.url + "/event?api=inmobi.track&ad="
					+ ad.getString("id") + "&event=" + event + "&ts=$TS")));
			params.put(event, tags);
		}
		item.put("params", params);
		return item;
	}

	/** Who a feedback belongs to: the logged-in user, else the device. */
	private String author(Request r) {
		JSONObject user = server.caller(r);
		return user != null ? user.getString("user_id") : "device:" + r.get("deviceId");
	}

	private void post(String feedbackId, String content, JSONObject attachment, boolean question) {
		JSONObject post = new JSONObject();
		post.put("id", server.nextId());
		post.put("feedback_id", feedbackId);
		post.put("content", content);
		post.put("attachment_id", attachment == null ? "" : attachment.getString("attachment_id"));
		post.put("pic_path", attachment == null ? "" : attachment.getString("url"));
		post.put("create_time", AppServer.now());
		post.put("is_user", true);
		post.put("is_question", question);
		server.table("feedback_posts").add(post);
	}

	/** A feedback as the list shows it: its type and the type's parent by name, its first picture. */
	private JSONObject listed(JSONObject feedback) {
		JSONObject row = (JSONObject) feedback.clone();
		JSONObject type = server.find("feedback_types", "id", feedback.getString("fq_id"));
		JSONObject parent = server.find("feedback_types", "id", type.getString("parent_id"));
		row.put("fq_name", type.getString("name"));
		row.put("fq_parent_name", parent == null ? type.getString("name") : parent.getString("name"));
		row.put("pic_path", "");
		for (JSONObject post : server.table("feedback_posts")) {
			if (feedback.getString("id").equals(post.getString("feedback_id")) && !post.getString("pic_path").isEmpty()) {
				row.put("pic_path", post.getString("pic_path"));
				break;
			}
		}
		return row;
	}

	/** Rows whose id is below the cursor id ("0" or "" = from the top). */
	private static Predicate<JSONObject> before(String lastId) {
		return row -> lastId.isEmpty() || "0".equals(lastId) || Long.parseLong(row.getString("id")) < Long.parseLong(lastId);
	}
}
