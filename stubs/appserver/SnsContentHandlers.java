// Part of the stand-in for the app's own server (see AppServer): the news tab, the square, topics and comments.
// News and dynamics are rows of the table "contents" (one id space; type "2" = news, "1" = dynamic), comments of
// both are rows of "comments" (a news comment quotes its parent_id; a dynamic comment is top-level with parent_id
// "0" or a reply in the thread of parent_id), likes of "actions", favourites of "favs"; counts are computed from them.
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class SnsContentHandlers {

	private static final int SIZE = 20;
	private final AppServer server;

	SnsContentHandlers(final AppServer server) {
		this.server = server;
		server.table("labels").addAll(server.seed("sns_labels.json"));
		server.table("subjects").addAll(server.seed("sns_subjects.json"));
		server.table("contents").addAll(server.seed("sns_contents.json"));
		server.table("comments").addAll(server.seed("sns_comments.json"));

		// news tab
		server.on("tag.list", r -> {
			JSONArray labels = new JSONArray();
			for (JSONObject label : server.rows("labels", l -> l.getString("alias").equals(r.param("alias")))) {
				labels.add(AppServer.pick(label, "id", "name"));
			}
			return AppServer.ok(labels);
		});
		server.on("recommend.list", r -> {
			String tag = r.param("tagId");
			List<JSONObject> rows = AppServer.newest(server.rows("contents", c -> !c.getString("label").isEmpty()
					&& (tag.isEmpty() || tag.equals("0") || tag.equals(c.getString("label")))));
			JSONArray list = new JSONArray();
			for (JSONObject row : AppServer.page(rows, "id", r.param("lastId"), SIZE)) {
				JSONObject topic = topic(row, server.caller(r));
				// the list row shows the content as plain text: its words, not the page
				topic.put("content", row.getString("content").replaceAll("<[^>]*>", " ").trim());
				list.add(topic);
			}
			return AppServer.ok(list);
		});
		server.on("news.getbyid", r -> {
			JSONObject row = server.find("contents", "id", r.first("id", "topicId"));
			return row == null ? AppServer.fail("404", "内容不存在") : AppServer.ok(topic(row, server.caller(r)));
		});
		server.on("news.getabout", r -> {
			JSONObject row = server.find("contents", "id", r.first("id", "topicId"));
			JSONArray about = new JSONArray();
			for (JSONObject other : AppServer.newest(server.rows("contents", c -> row != null && c != row && c.getString("type").equals("2")
					&& c.getString("label").equals(row.getString("label"))))) {
				about.add(AppServer.pick(other, "id", "title", "type"));
			}
			return AppServer.ok(about);
		});
		server.on("news.getdynamic", r -> AppServer.ok(actions(r.first("id", "topicId"), server.caller(r))));
		server.on("topic.getdynamic", r -> AppServer.ok(actions(r.first("topicId", "id"), server.caller(r))));
		server.on("news.gethotcomment", r -> {
			List<JSONObject> rows = AppServer.newest(visible(r.first("id", "topicId")));
			rows.sort(Comparator.comparingInt((JSONObject c) -> -count("1", c.getString("id"), "0")));
			return AppServer.ok(newsComments(rows.subList(0, Math.min(5, rows.size())), server.caller(r)));
		});
		server.on("news.getposts", r -> {
			String last = r.param("lastId");
			long cursor = last.isEmpty() || last.equals("0") ? Long.MAX_VALUE : Math.abs(Long.parseLong(last));
			List<JSONObject> rows = AppServer.newest(visible(r.first("topicId", "id")));
			rows.removeIf(c -> last.startsWith("-") ? number(c) > cursor : number(c) >= cursor);
			return AppServer.ok(newsComments(rows.subList(0, Math.min(SIZE, rows.size())), server.caller(r)));
		});
		server.on("news.dopost", r -> {
			JSONObject user = server.caller(r);
			JSONObject news = server.find("contents", "id", r.first("topicId", "id"));
			if (user == null || news == null || r.param("content").trim().isEmpty()) {
				return AppServer.fail("400", "评论失败");
			}
			JSONObject parent = server.find("comments", "id", r.param("parentId"));
			JSONObject comment = comment(user, news, r.param("content"), parent == null ? "0" : parent.getString("id"));
			notify(parent == null ? news.getString("user_id") : parent.getString("user_id"), parent == null ? "comment"
					: "reply", comment);
			return AppServer.ok(null);
		});
		server.on("post.delete", r -> delete(r, r.param("id")));
		server.on("dynamic.deletecomment", r -> delete(r, r.param("commentId")));
		for (String counter : new String[] {"viewcount", "shareoutcount", "videoplaycount"}) {
			server.on("news." + counter, r -> {
				JSONObject row = server.find("contents", "id", r.first("id", "topicId"));
				if (row == null) {
					return AppServer.fail("404", "内容不存在");
				}
				synchronized (row) {
					row.put(counter, String.valueOf(row.getIntValue(counter) + 1));
				}
				return AppServer.ok(null);
			});
		}
		server.on("topic.search", r -> {
			String word = r.param("keyword").trim().toLowerCase();
			List<JSONObject> rows = AppServer.newest(server.rows("contents", c -> !word.isEmpty() && (c.getString("title") + " "
					+ c.getString("content")).toLowerCase().contains(word)));
			JSONArray list = new JSONArray();
			for (JSONObject row : AppServer.page(rows, "id", r.param("last_id"), SIZE)) {
				JSONObject found = AppServer.pick(topic(row, null), "id", "type", "title", "author", "comment_count");
				found.put("reply_time", row.getString("publish_time"));
				list.add(found);
			}
			return AppServer.pageReply(list, SIZE);
		});

		// actions and favourites
		server.onLoggedIn("useraction.add", (r, user) -> {
			String type = r.param("target_type");
			String target = r.param("target_id");
			String action = r.param("action");
			synchronized (server.table("actions")) {
				if (count(type, target, action, user.getString("user_id")) == 0) {
					JSONObject row = new JSONObject();
					row.put("user_id", user.getString("user_id"));
					row.put("target_type", type);
					row.put("target_id", target);
					row.put("action", action);
					server.table("actions").add(row);
				}
			}
			return AppServer.ok(null);
		});
		server.on("userfav.add", r -> {
			JSONObject user = server.caller(r);
			JSONObject row = server.find("contents", "id", r.param("target_id"));
			if (user == null || row == null) {
				return AppServer.fail("400", "收藏失败");
			}
			if (fav(user, row.getString("id")) == null) {
				JSONObject fav = new JSONObject(true);
				fav.put("id", server.nextId());
				fav.put("user_id", user.getString("user_id"));
				fav.put("topic_id", row.getString("id"));
				fav.put("type", row.getString("type"));
				fav.put("time", AppServer.now());
				server.table("favs").add(fav);
			}
			return AppServer.ok(null);
		});
		server.onLoggedIn("userfav.delete", (r, user) -> {
			server.table("favs").remove(fav(user, r.param("target_id")));
			return AppServer.ok(null);
		});
		server.on("taskcenter.itemshare", r -> {
			JSONObject share = new JSONObject();
			share.put("user_id", server.caller(r) == null ? "" : server.caller(r).getString("user_id"));
			share.put("type", r.param("type"));
			share.put("time", AppServer.now());
			server.table("shares").add(share);
			return AppServer.ok(null);
		});

		// square, subjects and dynamics
		server.on("dynamic.getfrontdynamictopic", r -> AppServer.ok(subjects(server.rows("subjects",
				s -> "1".equals(s.getString("front"))))));
		server.on("dynamic.gethotdynamictopic", r -> {
			List<JSONObject> all = server.rows("subjects", s -> true);
			all.sort(Comparator.comparingInt(s -> -dynamics(s).size()));
			return AppServer.ok(subjects(all));
		});
		server.on("dynamic.getsquarehotlist", r -> feeds(r, hot(filtered(r, null)), "rank"));
		server.on("dynamic.getcurrentlist", r -> feeds(r, AppServer.newest(filtered(r, null)), "id"));
		server.on("dynamic.getsquarerecommendlist", r -> feeds(r, AppServer.newest(filtered(r,
				c -> !c.getString("recommend_reason").isEmpty())), "id"));
		server.on("dynamic.getsquareattentionlist", r -> {
			JSONObject user = server.caller(r);
			String id = user == null ? "" : user.getString("user_id");
			JSONObject reply = feeds(r, AppServer.newest(filtered(r, c -> server.follows(id, c.getString("user_id")))), "id");
			reply.put("is_attention", server.find("follows", "from", id) == null ? 0 : 1);
			return reply;
		});
		server.on("dynamic.userdynamiclist", r -> {
			JSONObject reply = feeds(r, AppServer.newest(server.rows("contents", c -> c.getString("type").equals("1")
					&& c.getString("user_id").equals(r.param("userId")))), "id");
			reply.put("total_size", server.rows("contents", c -> c.getString("type").equals("1")
					&& c.getString("user_id").equals(r.param("userId"))).size());
			return reply;
		});
		server.on("dynamic.getlist", r -> subjectList(r, r.first("dynamicTopicId", "id")));
		server.on("dynamic.getHotList", r -> feeds(r, hot(dynamics(server.find("subjects", "id",
				r.first("dynamicTopicId", "id")))), "rank"));
		server.on("dynamic.getdynamictopicbyid", r -> {
			JSONObject subject = server.find("subjects", "id", r.first("id", "dynamicTopicId"));
			if (subject == null) {
				return AppServer.fail("404", "话题不存在");
			}
			JSONObject data = AppServer.pick(subject, "title", "desc", "share_url");
			data.put("topic_count", String.valueOf(dynamics(subject).size()));
			JSONObject image = new JSONObject();
			image.put("url", subject.getString("image_url"));
			image.put("small_url", subject.getString("image_url"));
			data.put("image", image);
			data.put("list", subjectList(r, subject.getString("id")).get("data"));
			JSONObject hot = feeds(r, hot(dynamics(subject)), "rank");
			data.put("hotList", hot.getJSONArray("data").subList(0, Math.min(3, hot.getJSONArray("data").size())));
			return AppServer.ok(data);
		});
		server.on("dynamic.getbyid", r -> {
			JSONObject row = server.find("contents", "id", r.first("id", "topicId", "dynamicId"));
			return row == null ? AppServer.fail("404", "内容不存在") : AppServer.ok(topic(row, server.caller(r)));
		});
		server.on("dynamic.add", r -> {
			JSONObject user = server.caller(r);
			String text = r.param("content").trim();
			if (user == null || text.isEmpty()) {
				return AppServer.fail("400", "发布失败");
			}
			JSONObject row = new JSONObject(true);
			row.put("id", server.nextId());
			row.put("type", "1");
			row.put("user_id", user.getString("user_id"));
			row.put("title", "");
			row.put("content", text);
			row.put("label", "");
			row.put("publish_time", AppServer.now());
			row.put("service_area_id", "");
			row.put("recommend_reason", "");
			JSONArray images = new JSONArray();
			for (Map.Entry<String, byte[]> file : r.files.values()) {
				images.add(image(server.keep(file.getKey(), file.getValue())));
			}
			// the photos uploaded before (file.uploadwithattachment), by their attachment ids
			for (String attachmentId : r.param("attachment_ids").split(",")) {
				JSONObject attachment = server.find("attachments", "attachment_id", attachmentId);
				if (attachment != null) {
					images.add(image(attachment.getString("url")));
				}
			}
			row.put("images", images);
			server.table("contents").add(row);
			return AppServer.ok(null);
		});
		server.on("dynamic.getcommentslist", r -> {
			String id = r.first("id", "topicId", "dynamicId");
			boolean asc = r.param("order").equals("asc");
			long cursor = r.param("sort").isEmpty() || r.param("sort").equals("0") ? (asc ? 0 : Long.MAX_VALUE)
					: Long.parseLong(r.param("sort"));
			List<JSONObject> rows = server.rows("comments", c -> c.getString("topic_id").equals(id) && visible(c)
					&& c.getString("parent_id").equals("0") && (asc ? floor(c) > cursor : floor(c) < cursor));
			rows.sort(Comparator.comparingLong(c -> asc ? floor(c) : -floor(c)));
			JSONArray list = new JSONArray();
			for (JSONObject top : rows.subList(0, Math.min(SIZE, rows.size()))) {
				JSONObject comment = comment(top, server.caller(r));
				List<JSONObject> replies = replies(top.getString("id"));
				comment.put("comment_count", String.valueOf(replies.size()));
				comment.put("comments", replyRows(replies.subList(0, Math.min(4, replies.size())), server.caller(r)));
				list.add(comment);
			}
			return AppServer.ok(list);
		});
		server.on("dynamic.getchildrencommentslist", r -> {
			JSONObject top = server.find("comments", "id", r.param("commentId"));
			if (top == null) {
				return AppServer.fail("404", "评论不存在");
			}
			long cursor = r.param("sort").isEmpty() ? 0 : Long.parseLong(r.param("sort"));
			boolean before = r.param("getBefore").equals("1");
			List<JSONObject> rows = replies(top.getString("id"));
			rows.removeIf(c -> before ? floor(c) > cursor : floor(c) <= cursor);
			if (!before) {
				rows = rows.subList(0, Math.min(r.number("pageSize", SIZE), rows.size()));
			}
			JSONObject data = new JSONObject();
			data.put("post", comment(top, server.caller(r)));
			data.put("comments", replyRows(rows, server.caller(r)));
			return AppServer.ok(data);
		});
		server.on("dynamic.commentadd", r -> {
			JSONObject user = server.caller(r);
			JSONObject topic = server.find("contents", "id", r.first("topicId", "dynamicId", "id"));
			JSONObject top = server.find("comments", "id", r.param("parentId"));
			if (user == null || topic == null || r.param("content").trim().isEmpty()) {
				return AppServer.fail("400", "评论失败");
			}
			JSONObject comment = comment(user, topic, r.param("content"), top == null ? "0" : top.getString("id"));
			JSONObject to = server.find("comments", "id", r.param("toPostId"));
			comment.put("to_user_id", !r.param("toUserId").isEmpty() ? r.param("toUserId")
					: to != null ? to.getString("user_id") : top != null ? top.getString("user_id") : "");
			notify(top == null ? topic.getString("user_id") : comment.getString("to_user_id"), top == null ? "comment"
					: "reply", comment);
			return AppServer.ok(null);
		});
	}

	/** Dynamics by heat (likes and comments), sticky ones first, then newest. */
	private List<JSONObject> hot(List<JSONObject> rows) {
		AppServer.newest(rows).sort(Comparator.comparingInt((JSONObject c) -> c.getBooleanValue("sticky") ? 0 : 1)
				.thenComparingInt(c -> -count("0", c.getString("id"), "0") - visible(c.getString("id")).size()));
		return rows;
	}

	private static long number(JSONObject row) {
		return Long.parseLong(row.getString("id"));
	}

	private static long floor(JSONObject comment) {
		return Long.parseLong(comment.getString("sort"));
	}

	/** The dynamics of the square filtered by the request's area and gender (and a further match). */
	private List<JSONObject> filtered(Request r, Predicate<JSONObject> match) {
		String area = r.param("serviceAreaId");
		String gender = r.param("gender");
		return server.rows("contents", c -> c.getString("type").equals("1") && (match == null || match.test(c))
				&& (area.isEmpty() || area.equals("0") || area.equals(c.getString("service_area_id")))
				&& (gender.isEmpty() || gender.equals("0") || gender.equals(author(c).getString("sex"))));
	}

	/** The dynamics that name the subject as #title#; all dynamics for no subject. */
	private List<JSONObject> dynamics(JSONObject subject) {
		return server.rows("contents", c -> c.getString("type").equals("1")
				&& (subject == null || c.getString("content").contains("#" + subject.getString("title") + "#")));
	}

	/** A subject's dynamics ("0": all), filtered and ordered by rankType, paged after the cursor. */
	private JSONObject subjectList(Request r, String subjectId) {
		JSONObject subject = server.find("subjects", "id", subjectId);
		List<JSONObject> rows = filtered(r, c -> subject == null || dynamics(subject).contains(c));
		String rank = r.param("rankType");
		if (rank.isEmpty() || rank.equals("0")) {
			return feeds(r, AppServer.newest(rows), "id");
		}
		long since = System.currentTimeMillis() / 1000 - (rank.equals("1") ? 86400L : rank.equals("2") ? 604800L
				: Long.MAX_VALUE / 2);
		rows.removeIf(c -> Long.parseLong(c.getString("publish_time")) < since);
		return feeds(r, hot(rows), "rank");
	}

	/** The page after params[sort] of the ordered dynamics, as feeds whose sort is the id or the 1-based rank. */
	private JSONObject feeds(Request r, List<JSONObject> rows, String sort) {
		JSONObject caller = server.caller(r);
		List<JSONObject> feeds = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.size(); i++) {
			JSONObject feed = feed(rows.get(i), caller);
			feed.put("sort", sort.equals("rank") ? String.valueOf(i + 1) : feed.getString("id"));
			feeds.add(feed);
		}
		return AppServer.ok(AppServer.array(AppServer.page(feeds, "sort", r.param("sort"), SIZE)));
	}

	private JSONObject author(JSONObject row) {
		JSONObject user = server.user(row.getString("user_id"));
		return user != null ? user : new JSONObject();
	}

	/** The author's fields as the lists read them. */
	private void authorFields(JSONObject out, JSONObject row) {
		JSONObject user = author(row);
		out.put("user_id", row.getString("user_id"));
		out.put("user_name", user.getString("nickname") == null ? "" : user.getString("nickname"));
		out.put("avatar_url", user.getString("avatar_small"));
		out.put("userLogoFrameId", user.getString("userLogoFrameId"));
		out.put("certification_title", user.getIntValue("certification_title"));
		out.put("gender", user.getIntValue("sex") == 2 ? "2" : "1");
	}

	/** A dynamic's image (FeedsImageBean) at the URL a file is served at. */
	private static JSONObject image(String url) {
		JSONObject image = new JSONObject();
		image.put("url", url);
		image.put("small_url", url);
		image.put("width", "100");
		image.put("height", "100");
		return image;
	}

	/** A dynamic as a feed row (FeedsBean). */
	private JSONObject feed(JSONObject row, JSONObject caller) {
		String id = row.getString("id");
		JSONObject feed = new JSONObject(true);
		feed.put("id", id);
		authorFields(feed, row);
		feed.put("content", row.getString("content"));
		feed.put("publish_time", row.getString("publish_time"));
		feed.put("good_count", String.valueOf(count("0", id, "0")));
		feed.put("comment_count", String.valueOf(visible(id).size()));
		feed.put("is_up", caller != null && count("0", id, "0", caller.getString("user_id")) > 0 ? "1" : "0");
		feed.put("service_area_name", row.getString("service_area_name"));
		feed.put("sticky", row.getBooleanValue("sticky"));
		feed.put("images", row.getJSONArray("images"));
		JSONArray relations = new JSONArray();
		for (JSONObject subject : server.rows("subjects", s -> row.getString("content").contains("#" + s.getString("title") + "#"))) {
			relations.add(AppServer.pick(subject, "id", "title"));
		}
		feed.put("dynamic_topic_relations", relations);
		feed.put("recommend_reason", row.getString("recommend_reason"));
		feed.put("fans", String.valueOf(server.rows("follows", f -> f.getString("to").equals(row.getString("user_id"))).size()));
		feed.put("is_attention", caller != null && server.follows(caller.getString("user_id"), row.getString("user_id"))
				? 1 : 0);
		return feed;
	}

	/** News or a dynamic as a topic (TopicBean: list rows, details, search). */
	private JSONObject topic(JSONObject row, JSONObject caller) {
		String id = row.getString("id");
		boolean news = row.getString("type").equals("2");
		JSONObject topic = new JSONObject(true);
		topic.put("id", id);
		topic.put("type", row.getString("type"));
		topic.put("title", news || row.getString("title").length() > 0 ? row.getString("title") : row.getString("content"));
		topic.put("author", news ? row.getString("author") : author(row).getString("nickname"));
		authorFields(topic, row);
		// news times in ms: the news page formats them as ms (the lists take s or ms)
		topic.put("publish_time", row.getString("publish_time") + (news ? "000" : ""));
		topic.put("recommend_time", topic.getString("publish_time"));
		topic.put("sticky_type", row.containsKey("sticky_type") ? row.getString("sticky_type") : "0");
		topic.put("recommendCover", row.containsKey("recommendCover") ? row.getString("recommendCover") : "");
		topic.put("good_count", String.valueOf(count("0", id, "0")));
		topic.put("comment_count", String.valueOf(visible(id).size()));
		topic.put("bet_status", "0");
		topic.put("is_bet", "0");
		topic.put("is_lock", "0");
		topic.put("is_fav", caller != null && fav(caller, id) != null ? "1" : "0");
		JSONArray images = row.getJSONArray("images") == null ? new JSONArray() : row.getJSONArray("images");
		topic.put("images", images);
		JSONArray urls = new JSONArray();
		StringBuilder html = new StringBuilder("<html><body>");
		html.append(news ? row.getString("content") : "<p>" + row.getString("content").replace("<", "&lt;") + "</p>");
		for (int i = 0; i < images.size(); i++) {
			urls.add(images.getJSONObject(i).getString("url"));
			html.append("<img src=\"").append(images.getJSONObject(i).getString("url")).append("\"/>");
		}
		topic.put("content", html.append("</body></html>").toString());
		topic.put("image_urls", urls);
		JSONArray videos = new JSONArray();
		for (Object video : row.getJSONArray("videos") == null ? new JSONArray() : row.getJSONArray("videos")) {
			videos.add(server.find("videos", "id", String.valueOf(video)));
		}
		topic.put("videos", videos);
		if (news) {
			JSONObject detail = new JSONObject();
			JSONObject user = server.user(row.getString("user_id"));
			detail.put("user_id", user == null ? "" : user.getString("user_id"));
			detail.put("user_name", row.getString("author"));
			detail.put("avatar_url", user == null ? "" : user.getString("avatar_small"));
			detail.put("signature", user == null ? "" : user.getString("signature"));
			detail.put("certification_describes", user == null ? "" : user.getString("certification_describes"));
			detail.put("certification_title", user == null ? 0 : user.getIntValue("certification_title"));
			topic.put("author_detail", detail);
		}
		return topic;
	}

	/** The bottom bar's counts of a content and the caller's up/down state (TopicActionBean data). */
	private JSONObject actions(String id, JSONObject caller) {
		String user = caller == null ? null : caller.getString("user_id");
		JSONObject data = new JSONObject(true);
		data.put("good_count", String.valueOf(count("0", id, "0")));
		data.put("bad_count", String.valueOf(count("0", id, "1")));
		data.put("comment_count", String.valueOf(visible(id).size()));
		data.put("had_good", user != null && count("0", id, "0", user) > 0);
		data.put("had_bad", user != null && count("0", id, "1", user) > 0);
		return data;
	}

	/** The number of likes (action "0") or downs ("1") of a target, of one user when given. */
	private int count(String type, String target, String action, String... user) {
		return server.rows("actions", a -> a.getString("target_type").equals(type) && a.getString("target_id").equals(target)
				&& a.getString("action").equals(action) && (user.length == 0 || a.getString("user_id").equals(user[0])))
				.size();
	}

	private JSONObject fav(JSONObject user, String target) {
		List<JSONObject> favs = server.rows("favs", f -> f.getString("user_id").equals(user.getString("user_id"))
				&& f.getString("topic_id").equals(target));
		return favs.isEmpty() ? null : favs.get(0);
	}

	private static boolean visible(JSONObject comment) {
		return "1".equals(comment.getString("status"));
	}

	/** The visible comments of a content, of all levels. */
	private List<JSONObject> visible(String topicId) {
		return server.rows("comments", c -> c.getString("topic_id").equals(topicId) && visible(c));
	}

	/** The visible replies of a top-level dynamic comment, in ascending sort. */
	private List<JSONObject> replies(String topId) {
		List<JSONObject> rows = server.rows("comments", c -> c.getString("parent_id").equals(topId) && visible(c));
		rows.sort(Comparator.comparingLong(SnsContentHandlers::floor));
		return rows;
	}

	/** Stores a new comment of the user on a content, quoting (news) or in the thread of (dynamic) parentId. */
	private JSONObject comment(JSONObject user, JSONObject topic, String content, String parentId) {
		boolean news = topic.getString("type").equals("2");
		JSONObject comment = new JSONObject(true);
		comment.put("id", server.nextId());
		comment.put("topic_id", topic.getString("id"));
		comment.put("topic_type", topic.getString("type"));
		comment.put("topic_title", topic(topic, null).getString("title"));
		comment.put("user_id", user.getString("user_id"));
		comment.put("content", content);
		comment.put("publish_time", AppServer.now());
		comment.put("parent_id", parentId);
		comment.put("to_user_id", "");
		comment.put("status", "1");
		synchronized (server.table("comments")) {
			long floor = 0;
			for (JSONObject other : server.rows("comments", c -> c.getString("topic_id").equals(topic.getString("id"))
					&& (news || c.getString("parent_id").equals(parentId)))) {
				floor = Math.max(floor, floor(other));
			}
			comment.put("sort", String.valueOf(floor + 1));
			comment.put("floor", comment.getString("sort"));
			comment.put("post_last_id", parentId.equals("0") ? comment.getString("id") : parentId);
			server.table("comments").add(comment);
		}
		return comment;
	}

	/** A comment as CommentBean (the dynamic comment lists and a thread's post). */
	private JSONObject comment(JSONObject row, JSONObject caller) {
		JSONObject comment = new JSONObject(true);
		comment.put("id", row.getString("id"));
		comment.put("topic_id", row.getString("topic_id"));
		authorFields(comment, row);
		comment.put("content", row.getString("content"));
		comment.put("title", "");
		comment.put("publish_time", row.getString("publish_time"));
		comment.put("sort", row.getString("sort"));
		comment.put("floor", row.getString("sort"));
		comment.put("good_count", String.valueOf(count("1", row.getString("id"), "0")));
		comment.put("is_up", caller != null && count("1", row.getString("id"), "0",
				caller.getString("user_id")) > 0 ? "1" : "0");
		JSONObject topic = server.find("contents", "id", row.getString("topic_id"));
		comment.put("is_lz", topic != null && topic.getString("user_id").equals(row.getString("user_id")) ? "1" : "0");
		comment.put("is_lock", "0");
		comment.put("status", row.getString("status"));
		comment.put("image_count", "0");
		comment.put("images", new JSONArray());
		comment.put("comment_count", "0");
		return comment;
	}

	/** Replies of a dynamic comment thread, each with the user it answers. */
	private JSONArray replyRows(List<JSONObject> rows, JSONObject caller) {
		JSONArray replies = new JSONArray();
		for (JSONObject row : rows) {
			JSONObject reply = comment(row, caller);
			JSONObject to = server.user(row.getString("to_user_id"));
			JSONObject topic = server.find("contents", "id", row.getString("topic_id"));
			reply.put("to_user_id", row.getString("to_user_id"));
			reply.put("to_user_name", to == null ? "" : to.getString("nickname"));
			reply.put("to_user_is_lz", topic != null && topic.getString("user_id").equals(row.getString("to_user_id"))
					? "1" : "0");
			replies.add(reply);
		}
		return replies;
	}

	/** News comments with the comment each quotes (a deleted parent keeps its text and status). */
	private JSONArray newsComments(List<JSONObject> rows, JSONObject caller) {
		JSONArray list = new JSONArray();
		for (JSONObject row : rows) {
			JSONObject comment = comment(row, caller);
			JSONObject parent = server.find("comments", "id", row.getString("parent_id"));
			if (parent != null) {
				JSONObject quote = AppServer.pick(comment(parent, caller), "id", "user_id", "user_name", "content", "status");
				comment.put("parent", quote);
			}
			list.add(comment);
		}
		return list;
	}

	/** Deletes a comment (status "0": quotes of it show "deleted"); only its author or a super user may. */
	private Object delete(Request r, String id) {
		JSONObject user = server.caller(r);
		JSONObject comment = server.find("comments", "id", id);
		if (user == null || comment == null || !comment.getString("user_id").equals(user.getString("user_id"))
				&& !"1".equals(user.getString("privilege"))) {
			return AppServer.fail("403", "无权删除");
		}
		comment.put("status", "0");
		return AppServer.ok(null);
	}

	/** Tells the owner of the content or comment about a new comment or reply (table "notifications"). */
	private void notify(String owner, String type, JSONObject comment) {
		if (owner.isEmpty() || owner.equals(comment.getString("user_id")) || server.user(owner) == null) {
			return;
		}
		JSONObject row = new JSONObject(true);
		row.put("id", server.nextId());
		row.put("owner", owner);
		row.put("type", type);
		row.put("from_user_id", comment.getString("user_id"));
		row.put("content", comment.getString("content"));
		row.put("target_id", comment.getString("id"));
		row.put("time", comment.getString("publish_time"));
		row.put("read", "0");
		server.table("notifications").add(row);
	}

	/** Subjects as SubjectBean rows, with the number of dynamics that name them. */
	private JSONArray subjects(List<JSONObject> rows) {
		JSONArray list = new JSONArray();
		for (JSONObject subject : rows) {
			JSONObject row = AppServer.pick(subject, "id", "title", "image_url");
			row.put("topic_count", String.valueOf(dynamics(subject).size()));
			list.add(row);
		}
		return list;
	}
}
