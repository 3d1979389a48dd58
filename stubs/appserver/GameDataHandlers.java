// Part of the stand-in for the app's own server (see AppServer): hero and item ranks, and the Lua server (script update, video parsing, player data).
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ranks are computed from the seed statistics (game_heroes: a hero's matches and averages;
 * game_matchups: games and wins of a hero against (rival) or with (partner) another, per time,
 * server and ladder; game_hero_items: games and wins of a hero with an item; game_hero_builds: skill
 * orders by level) and named from the shipped guide tables. Player data comes from game_players
 * (collected or not, public or not) and game_matches; game_videos maps page URLs to served files;
 * game_scripts holds the newest Lua scripts.
 */
public class GameDataHandlers {

	/** Rows a rank page holds (list_size). */
	private static final int PAGE = 20;
	/** Combat list page and the matches player.summary carries. */
	private static final int MATCHES = 15;
	/**
	 * Seconds the client counts down after a collection; it asks for the player's data when 2 s
	 * are left, so 3 asks at once.
	 */
	private static final String COLLECT_WAIT = "3";
	private static final File GUIDE = new File("src/main/assets/guide");
	private static final String[][] RECORDS = {{"kills", "最多击杀"}, {"gold_per_min", "最高每分钟金钱"},
			{"last_hits", "最多正补"}, {"hero_damage", "最高英雄伤害"}};

	private final AppServer server;
	private final Map<Integer, JSONObject> heroes = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> items = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> skills = new LinkedHashMap<Integer, JSONObject>();
	/** The screens' default filter per param_type (the first of each type in tblrankparam). */
	private final Map<String, String> defaults = new LinkedHashMap<String, String>();

	GameDataHandlers(final AppServer server) {
		this.server = server;
		for (Object hero : guide("tblhero/total/total.json")) {
			int id = ((JSONObject) hero).getIntValue("id");
			heroes.put(id, (JSONObject) hero);
			String heroSkills = "tblskills/group/groupby_hero_id/" + id + ".json";
			for (Object skill : new File(GUIDE, heroSkills).isFile() ? guide(heroSkills) : new JSONArray()) {
				skills.put(((JSONObject) skill).getInteger("id"), (JSONObject) skill);
			}
		}
		for (Object item : guide("tblequip/total/total.json")) {
			items.put(((JSONObject) item).getInteger("id"), (JSONObject) item);
		}
		for (Object param : guide("tblrankparam/total/total.json")) {
			defaults.putIfAbsent(((JSONObject) param).getString("param_type"), ((JSONObject) param).getString("param_name"));
		}
		for (String table : new String[] {"heroes", "matchups", "hero_items", "hero_builds", "guides", "players", "matches",
				"videos", "scripts"}) {
			server.table("game_" + table).addAll(server.seed("game_" + table + ".json"));
		}

		// ranks (/service/rest)
		server.on("rank.getherodetail", r -> detail(r.number("id", 0)));
		server.on("rank.getherocompare", r -> {
			int id = r.number("id", 0);
			List<JSONObject> rows = matchups(id, r.param("type"), r.param("time"), r.param("server"), r.param("ladder"), null);
			rows.sort(Comparator.comparingDouble(h -> number(h.getString("match_rate"))));
			// params[sort] follows the section the screen was opened from; params[order] is the screen's
			// filter, sent with its default entry (anti, comb) until the user picks the other one
			// (anti_by, comb_not: lowest first)
			String order = r.param("order");
			if (!(order.isEmpty() || defaults.containsValue(order) ? "asc".equals(r.param("sort"))
					: order.endsWith("_by") || order.endsWith("_not"))) {
				Collections.reverse(rows);
			}
			JSONObject reply = list(rows, r.number("page", 0));
			reply.put("max_1", max(rows, "victories", false));
			reply.put("max_2", max(rows, "match_rate", true));
			return reply;
		});
		server.on("rank.getheroitems", r -> {
			JSONObject hero = server.find("game_heroes", "hero_id", String.valueOf(r.number("id", 0)));
			List<JSONObject> rows = heroItems(r.number("id", 0));
			JSONObject reply = list(rows, r.number("page", 0));
			reply.put("max_1", max(rows, "victories", false));
			reply.put("max_2", max(rows, "use_count", false));
			reply.put("item_use_count", hero == null ? "0" : hero.getString("matches"));
			return reply;
		});
		server.on("rank.getheroskills", r -> {
			List<JSONObject> rows = builds(r.number("id", 0));
			JSONObject reply = list(rows, 0);
			reply.put("list_size", Math.max(PAGE, rows.size()));
			return reply;
		});
		server.on("rank.getitemhero", r -> {
			int id = r.number("id", 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			long all = 0;
			for (JSONObject use : server.rows("game_hero_items", row -> true)) {
				if (use.getIntValue("item_id") == id && heroes.containsKey(use.getInteger("hero_id"))) {
					rows.add(stats(hero(use.getIntValue("hero_id")), use));
					all += use.getLongValue("games");
				}
			}
			rows.sort(Comparator.comparingLong((JSONObject h) -> h.getLongValue("use_count")).reversed());
			JSONObject reply = list(rows, r.number("page", 0));
			reply.put("max_1", max(rows, "victories", false));
			reply.put("max_2", max(rows, "use_count", false));
			reply.put("use_all_count", String.valueOf(all));
			return reply;
		});
		// hero guide pages (the hero detail's topics tab, type 10)
		server.on("topic.playlistwithimage", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			String last = r.param("lastSort");
			for (JSONObject guide : server.rows("game_guides", row -> true)) {
				if ("10".equals(r.param("type")) && guide.getString("hero_id").equals(String.valueOf(r.number("id", 0)))
						&& ("0".equals(last) || last.isEmpty() || number(guide.getString("my_sort")) < number(last))) {
					rows.add(guide);
				}
			}
			rows.sort(Comparator.comparingDouble((JSONObject g) -> number(g.getString("my_sort"))).reversed());
			return AppServer.pageReply(rows, PAGE);
		});

		// Lua server (/server/rest)
		server.on("luaupdate", r -> {
			JSONObject script = server.find("game_scripts", "name", r.param("name"));
			if (script == null || number(script.getString("ver")) <= number(r.param("ver"))) {
				JSONObject none = AppServer.ok(data(r.param("ver"), ""));
				none.put("message", "no update");
				return none;
			}
			return AppServer.ok(data(script.getString("ver"), script.getString("url")));
		});
		server.on("video.parse", r -> {
			JSONObject video = server.find("game_videos", "id", r.param("id"));
			if (video == null || !video.getString("page_url").equals(r.param("url"))) {
				video = server.find("game_videos", "page_url", r.param("url"));
			}
			if (video == null) {
				return AppServer.fail("404", "no video at " + r.param("url"));
			}
			JSONObject urls = new JSONObject(true);
			for (String quality : new String[] {"sd_url", "hd_url", "shd_url"}) {
				urls.put(quality, video.getString(quality));
			}
			return AppServer.ok(urls);
		});
		server.on("search.user", r -> {
			String name = field(r, "name").trim().toLowerCase();
			JSONArray players = new JSONArray();
			for (JSONObject player : server.rows("game_players", row -> true)) {
				if (player.getBooleanValue("collected") && !name.isEmpty()
						&& (player.getString("name").toLowerCase().contains(name) || player.getString("steam_id").equals(name))) {
					players.add(AppServer.pick(player, "steam_id", "name", "avatar_url"));
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("players", players);
			return AppServer.ok(data);
		});
		server.on("player.info", r -> {
			JSONObject player = collected(field(r, "steam_id"));
			if (player == null) {
				return AppServer.ok(null);
			}
			JSONObject info = AppServer.pick(player, "steam_id", "timecreated");
			info.put("personaname", player.getString("name"));
			info.put("avatar_url_full", player.getString("avatar_url"));
			return AppServer.ok(info);
		});
		server.on("player.summary", r -> {
			JSONObject player = collected(field(r, "steam_id"));
			return player == null ? AppServer.fail("404", "no such player") : AppServer.ok(summary(player));
		});
		server.on("match.list", r -> {
			JSONObject player = collected(field(r, "steam_id"));
			List<JSONObject> briefs = new ArrayList<JSONObject>();
			if (player != null && player.getBooleanValue("public")) {
				int offset = (int) number(field(r, "offset"));
				int limit = (int) number(field(r, "limit"));
				List<JSONObject> played = played(player.getString("steam_id"));
				for (JSONObject match : played.subList(Math.min(offset, played.size()), Math.min(offset + limit, played.size()))) {
					briefs.add(brief(match, player.getString("steam_id")));
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("matches", briefs);
			return AppServer.ok(data);
		});
		server.on("match.detail", r -> {
			JSONObject match = server.find("game_matches", "match_id", field(r, "match_id"));
			return match == null ? AppServer.fail("404", "no such match") : AppServer.ok(matchDetail(match));
		});
		server.on("collect.data", r -> {
			JSONObject player = server.find("game_players", "steam_id", r.param("steam_id").trim());
			if (player == null) {
				return AppServer.ok(null);
			}
			JSONObject result = AppServer.pick(player, "steam_id", "name", "avatar_url");
			result.put("get_matchs", String.valueOf(player.getBooleanValue("public")));
			if (player.getBooleanValue("public")) {
				player.put("collected", true);
			}
			result.put("queue", "0");
			result.put("wait", COLLECT_WAIT);
			return AppServer.ok(result);
		});
		server.on("power.value", r -> {
			JSONObject player = collected(r.param("steam_id"));
			if (player == null) {
				return AppServer.fail("404", "no such player");
			}
			JSONObject data = new JSONObject(true);
			data.put("power_stats", player.getJSONObject("power_stats"));
			return AppServer.ok(data);
		});
	}

	private static JSONArray guide(String path) {
		try {
			String text = new String(Files.readAllBytes(new File(GUIDE, path).toPath()), StandardCharsets.UTF_8);
			return JSON.parseObject(text).getJSONArray("data");
		} catch (IOException e) {
			throw new IllegalStateException("guide table " + path, e);
		}
	}

	/** A field of the screen's params[data]; ids in it come unquoted, so a text that is no JSON is read field by field. */
	private static String field(Request r, String name) {
		String text = r.param("data");
		try {
			String value = JSON.parseObject(text).getString(name);
			return value == null ? "" : value;
		} catch (RuntimeException notJson) {
			Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(text);
			return m.find() ? m.group(1).trim() : "";
		}
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text.replace("%", "").replace("+", "").trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String percent(double part, double whole) {
		return String.format("%.1f%%", whole == 0 ? 0 : part * 100 / whole);
	}

	private static JSONObject data(String ver, String url) {
		JSONObject data = new JSONObject(true);
		data.put("ver", ver);
		data.put("url", url);
		return data;
	}

	/** A rank list reply: the page of rows at the top level, with list_size. */
	private static JSONObject list(List<JSONObject> rows, int page) {
		int from = Math.min(rows.size(), Math.max(0, page) * PAGE);
		return AppServer.pageReply(rows.subList(from, rows.size()), PAGE);
	}

	/** The largest value of a field over the rows (its magnitude when signed), for the bars. */
	private static String max(List<JSONObject> rows, String field, boolean magnitude) {
		double max = 0;
		for (JSONObject row : rows) {
			double value = number(row.getString(field));
			max = Math.max(max, magnitude ? Math.abs(value) : value);
		}
		return String.format("%.1f", max);
	}

	private String icon(JSONObject guideRow) {
		String icon = guideRow == null ? "" : guideRow.getString("icon_ossdata");
		return icon == null || icon.isEmpty() ? server.fileUrl("game_icon.png") : icon;
	}

	private JSONObject hero(int id) {
		JSONObject row = new JSONObject(true);
		row.put("hero_id", id);
		row.put("name_cn", heroes.get(id).getString("hero_name"));
		row.put("pic_url", icon(heroes.get(id)));
		return row;
	}

	/** use_count and victories of a row of games and wins. */
	private static JSONObject stats(JSONObject row, JSONObject games) {
		row.put("use_count", games.getString("games"));
		row.put("victories", percent(games.getDoubleValue("wins"), games.getDoubleValue("games")));
		return row;
	}

	/** The hero's win rate over all its matches, in percent. */
	private double winRate(int heroId) {
		JSONObject hero = server.find("game_heroes", "hero_id", String.valueOf(heroId));
		return hero == null ? 0 : number(percent(hero.getDoubleValue("wins"), hero.getDoubleValue("matches")));
	}

	/**
	 * The other heroes against (rival) or with (partner) the hero under the filters ("" takes any),
	 * match_rate = the pair's win rate less the hero's own; rateField, when given, holds it too.
	 */
	private List<JSONObject> matchups(int id, String type, String time, String region, String ladder, String rateField) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		double base = winRate(id);
		for (JSONObject m : server.rows("game_matchups", row -> true)) {
			if (m.getIntValue("hero_id") == id && m.getString("type").equals(type) && heroes.containsKey(m.getInteger("other_id"))
					&& (time.isEmpty() || time.equals(m.getString("time"))) && (region.isEmpty() || region.equals(m.getString("server")))
					&& (ladder.isEmpty() || ladder.equals(m.getString("ladder")))) {
				JSONObject row = stats(hero(m.getIntValue("other_id")), m);
				row.put("match_rate", String.format("%+.1f%%", number(row.getString("victories")) - base));
				if (rateField != null) {
					row.put(rateField, row.getString("match_rate"));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	private List<JSONObject> heroItems(int heroId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject use : server.rows("game_hero_items", row -> true)) {
			if (use.getIntValue("hero_id") == heroId && items.containsKey(use.getInteger("item_id"))) {
				JSONObject row = new JSONObject(true);
				row.put("item_id", use.getIntValue("item_id"));
				row.put("name_cn", items.get(use.getInteger("item_id")).getString("equip_name"));
				row.put("pic_url", icon(items.get(use.getInteger("item_id"))));
				rows.add(stats(row, use));
			}
		}
		rows.sort(Comparator.comparingLong((JSONObject i) -> i.getLongValue("use_count")).reversed());
		return rows;
	}

	/** The hero's skill builds by use: each skill with the levels it is taken at. */
	private List<JSONObject> builds(int heroId) {
		List<JSONObject> builds = new ArrayList<JSONObject>();
		long all = 0;
		for (JSONObject build : server.rows("game_hero_builds", row -> true)) {
			if (build.getIntValue("hero_id") == heroId) {
				builds.add(build);
				all += build.getLongValue("games");
			}
		}
		builds.sort(Comparator.comparingLong((JSONObject b) -> b.getLongValue("games")).reversed());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject build : builds) {
			Map<Integer, JSONArray> levels = new TreeMap<Integer, JSONArray>();
			JSONArray order = build.getJSONArray("order");
			for (int level = 1; level <= order.size(); level++) {
				levels.computeIfAbsent(order.getInteger(level - 1), k -> new JSONArray()).add(level);
			}
			JSONArray content = new JSONArray();
			for (Map.Entry<Integer, JSONArray> skill : levels.entrySet()) {
				JSONObject part = new JSONObject(true);
				part.put("pic", icon(skills.get(skill.getKey())));
				part.put("add", skill.getValue());
				content.add(part);
			}
			JSONObject row = new JSONObject(true);
			row.put("rank", String.valueOf(rows.size() + 1));
			row.put("use_rate", percent(build.getDoubleValue("games"), all));
			row.put("victories", percent(build.getDoubleValue("wins"), build.getDoubleValue("games")));
			row.put("content", content);
			rows.add(row);
		}
		return rows;
	}

	/** rank.getherodetail: flat, the figures beside code. Grids under the screens' default filters. */
	private JSONObject detail(int id) {
		JSONObject reply = new JSONObject(true);
		reply.put("code", "200");
		reply.put("message", "ok");
		JSONObject hero = server.find("game_heroes", "hero_id", String.valueOf(id));
		if (hero != null) {
			reply.put("all_count", hero.getIntValue("matches"));
			reply.put("all_rate", percent(hero.getDoubleValue("wins"), hero.getDoubleValue("matches")));
			reply.put("ladder_rate", percent(hero.getDoubleValue("ladder_wins"), hero.getDoubleValue("ladder_matches")));
			double deaths = Math.max(1, hero.getDoubleValue("deaths"));
			reply.put("kda", String.format("%.2f", (hero.getDoubleValue("kills") + hero.getDoubleValue("assists")) / deaths));
			reply.put("item_use_count", hero.getString("matches"));
		}
		reply.put("items", heroItems(id));
		reply.put("skills", builds(id));
		String[][] grids = {{"restrain", "rival", "restrain_rate"}, {"restrained", "rival", "restrained_rate"},
				{"suit", "partner", "fit_rate"}, {"improper", "partner", "improper_rate"}};
		for (String[] grid : grids) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			boolean good = grid[0].equals("restrain") || grid[0].equals("suit");
			for (JSONObject row : matchups(id, grid[1], defaults.get("time"), defaults.get("server"), defaults.get("ladder"), grid[2])) {
				if (good == number(row.getString("match_rate")) > 0) {
					rows.add(row);
				}
			}
			rows.sort(Comparator.comparingDouble(h -> Math.abs(number(h.getString("match_rate")))));
			Collections.reverse(rows);
			reply.put(grid[0], rows);
		}
		return reply;
	}

	private JSONObject collected(String steamId) {
		JSONObject player = server.find("game_players", "steam_id", steamId.trim());
		return player != null && player.getBooleanValue("collected") ? player : null;
	}

	private static JSONObject slot(JSONObject match, String steamId) {
		for (Object p : match.getJSONArray("players")) {
			if (steamId.equals(((JSONObject) p).getString("steam_id"))) {
				return (JSONObject) p;
			}
		}
		return null;
	}

	private static boolean won(JSONObject match, JSONObject slot) {
		return match.getBooleanValue("radiant_win") == slot.getBooleanValue("radiant");
	}

	/** The player's matches, newest first. */
	private List<JSONObject> played(String steamId) {
		List<JSONObject> matches = new ArrayList<JSONObject>();
		for (JSONObject match : server.rows("game_matches", row -> true)) {
			if (slot(match, steamId) != null) {
				matches.add(match);
			}
		}
		matches.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("finish_time")).reversed());
		return matches;
	}

	private JSONObject heroInfo(int heroId) {
		JSONObject info = new JSONObject(true);
		info.put("hero_name", heroes.containsKey(heroId) ? heroes.get(heroId).getString("hero_name") : "");
		return info;
	}

	private JSONObject brief(JSONObject match, String steamId) {
		JSONObject slot = slot(match, steamId);
		JSONObject brief = AppServer.pick(match, "match_id", "finish_time", "game_mode_desc");
		brief.put("win", won(match, slot) ? "1" : "0");
		brief.put("k", slot.getString("kills"));
		brief.put("d", slot.getString("deaths"));
		brief.put("a", slot.getString("assists"));
		brief.put("hero_info", heroInfo(slot.getIntValue("hero_id")));
		return brief;
	}

	/** match_count, win_rate and kda (no "%") of the player's matches that the filter takes. */
	private static JSONObject bracket(List<JSONObject> matches, String steamId, String bracket, boolean ladderOnly) {
		int count = 0;
		int wins = 0;
		double kills = 0;
		double deaths = 0;
		for (JSONObject match : matches) {
			if ((bracket == null || bracket.equals(match.getString("bracket"))) && (!ladderOnly || match.getBooleanValue("ladder"))) {
				JSONObject slot = slot(match, steamId);
				count++;
				wins += won(match, slot) ? 1 : 0;
				kills += slot.getDoubleValue("kills") + slot.getDoubleValue("assists");
				deaths += slot.getDoubleValue("deaths");
			}
		}
		JSONObject s = new JSONObject(true);
		s.put("match_count", String.valueOf(count));
		s.put("win_rate", String.format("%.1f", count == 0 ? 0 : wins * 100.0 / count));
		s.put("kda", String.format("%.2f", kills / Math.max(1, deaths)));
		return s;
	}

	private JSONObject summary(JSONObject player) {
		String steamId = player.getString("steam_id");
		List<JSONObject> matches = player.getBooleanValue("public") ? played(steamId) : new ArrayList<JSONObject>();
		JSONObject data = new JSONObject(true);
		data.put("update_state", player.getBooleanValue("public") ? "ok" : "not_share_history");
		// streaks, oldest match first
		int win = 0;
		int lose = 0;
		int maxWin = 0;
		int maxLose = 0;
		for (int i = matches.size() - 1; i >= 0; i--) {
			boolean w = won(matches.get(i), slot(matches.get(i), steamId));
			win = w ? win + 1 : 0;
			lose = w ? 0 : lose + 1;
			maxWin = Math.max(maxWin, win);
			maxLose = Math.max(maxLose, lose);
		}
		data.put("max_ser_win", String.valueOf(maxWin));
		data.put("max_ser_lose", String.valueOf(maxLose));
		JSONObject summary = new JSONObject(true);
		for (String ladder : new String[] {"", "ladder_"}) {
			summary.put(ladder + "all", bracket(matches, steamId, null, !ladder.isEmpty()));
			for (String b : new String[] {"normal", "high", "very_high"}) {
				summary.put(ladder + b, bracket(matches, steamId, b, !ladder.isEmpty()));
			}
		}
		data.put("summary", summary);
		List<JSONObject> briefs = new ArrayList<JSONObject>();
		Map<Integer, int[]> used = new LinkedHashMap<Integer, int[]>();
		for (JSONObject match : matches) {
			if (briefs.size() < MATCHES) {
				briefs.add(brief(match, steamId));
			}
			int[] counts = used.computeIfAbsent(slot(match, steamId).getIntValue("hero_id"), k -> new int[2]);
			counts[0]++;
			counts[1] += won(match, slot(match, steamId)) ? 1 : 0;
		}
		data.put("matches", briefs);
		List<JSONObject> heroUse = new ArrayList<JSONObject>();
		for (Map.Entry<Integer, int[]> use : used.entrySet()) {
			JSONObject row = new JSONObject(true);
			row.put("hero_info", heroInfo(use.getKey()));
			row.put("count", String.valueOf(use.getValue()[0]));
			row.put("win", percent(use.getValue()[1], use.getValue()[0]));
			heroUse.add(row);
		}
		heroUse.sort(Comparator.comparingInt((JSONObject h) -> h.getIntValue("count")).reversed());
		data.put("hero_used_info", heroUse);
		JSONArray records = new JSONArray();
		for (String[] record : RECORDS) {
			JSONObject best = null;
			for (JSONObject match : matches) {
				if (best == null || slot(match, steamId).getLongValue(record[0]) > slot(best, steamId).getLongValue(record[0])) {
					best = match;
				}
			}
			if (best != null) {
				JSONObject row = AppServer.pick(best, "match_id");
				row.put("max_type", record[1]);
				row.put("max_value", slot(best, steamId).getString(record[0]));
				row.put("win", won(best, slot(best, steamId)) ? "1" : "0");
				row.put("hero_info", heroInfo(slot(best, steamId).getIntValue("hero_id")));
				records.add(row);
			}
		}
		data.put("max_values", records);
		return data;
	}

	private JSONObject matchDetail(JSONObject match) {
		JSONObject data = AppServer.pick(match, "game_mode_desc", "finish_time", "duration");
		int duration = match.getIntValue("duration");
		data.put("time_cost", String.format("%d:%02d", duration / 60, duration % 60));
		data.put("radiant_win", String.valueOf(match.getBooleanValue("radiant_win")));
		List<JSONObject> slots = new ArrayList<JSONObject>();
		for (Object p : match.getJSONArray("players")) {
			slots.add((JSONObject) p);
		}
		// the match's best value per field, for the *_king marks
		Map<String, Double> best = new LinkedHashMap<String, Double>();
		for (JSONObject slot : slots) {
			for (String f : new String[] {"kills", "deaths", "assists", "gold_per_min", "last_hits", "hero_damage", "tower_damage"}) {
				best.merge(f, slot.getDoubleValue(f), Math::max);
			}
			best.merge("fight", fight(slot, slots), Math::max);
		}
		double mvp = 0;
		for (JSONObject slot : slots) {
			mvp = won(match, slot) ? Math.max(mvp, kda(slot)) : mvp;
		}
		for (String side : new String[] {"radiant", "dire"}) {
			JSONArray heroes = new JSONArray();
			long[] sums = new long[4];
			double damage = 0;
			for (JSONObject slot : slots) {
				damage += slot.getBooleanValue("radiant") == side.equals("radiant") ? slot.getDoubleValue("hero_damage") : 0;
			}
			for (JSONObject slot : slots) {
				if (slot.getBooleanValue("radiant") != side.equals("radiant")) {
					continue;
				}
				JSONObject h = AppServer.pick(slot, "level", "kills", "deaths", "assists", "last_hits", "denies", "gold_per_min", "xp_per_min",
						"hero_damage", "hero_healing", "tower_damage");
				h.put("hero_info", heroInfo(slot.getIntValue("hero_id")));
				JSONObject account = new JSONObject(true);
				JSONObject player = server.find("game_players", "steam_id", slot.getString("steam_id"));
				account.put("steam_id", slot.getString("steam_id"));
				account.put("personaname", player == null ? "" : player.getString("name"));
				account.put("avatar", player == null ? "" : player.getString("avatar_url"));
				account.put("anonymous", String.valueOf(player == null));
				h.put("account_info", account);
				h.put("kda", String.format("%.2f", kda(slot)));
				h.put("damage_rate", String.format("%.1f", damage == 0 ? 0 : slot.getDoubleValue("hero_damage") * 100 / damage));
				h.put("fight_rate", String.format("%.1f", fight(slot, slots)));
				String[][] kings = {{"kills_king", "kills"}, {"deaths_king", "deaths"}, {"assists_king", "assists"},
						{"gold_king", "gold_per_min"}, {"last_hits_king", "last_hits"}, {"hero_damage_king", "hero_damage"},
						{"tower_damage_king", "tower_damage"}};
				for (String[] king : kings) {
					h.put(king[0], String.valueOf(slot.getDoubleValue(king[1]) == best.get(king[1])));
				}
				h.put("fight_rate_king", String.valueOf(fight(slot, slots) == best.get("fight")));
				h.put("mvp", String.valueOf(won(match, slot) && kda(slot) == mvp));
				JSONArray names = new JSONArray();
				for (Object item : slot.getJSONArray("items")) {
					names.add(items.containsKey(item) ? items.get(item).getString("en_name") : "");
				}
				h.put("items", names);
				JSONArray seq = new JSONArray();
				for (Object skill : slot.getJSONArray("skills")) {
					seq.add(skills.containsKey(skill) ? skills.get(skill).getString("en_name") : "");
				}
				h.put("skill_seq", seq);
				heroes.add(h);
				sums[0] += slot.getLongValue("kills");
				sums[1] += slot.getLongValue("deaths");
				sums[2] += slot.getLongValue("assists");
				sums[3] += slot.getLongValue("gold_per_min");
			}
			JSONObject sum = new JSONObject(true);
			sum.put("sum_k", String.valueOf(sums[0]));
			sum.put("sum_d", String.valueOf(sums[1]));
			sum.put("sum_a", String.valueOf(sums[2]));
			sum.put("sum_gpm", String.valueOf(sums[3]));
			data.put(side, heroes);
			data.put(side + "_sum", sum);
		}
		return data;
	}

	private static double kda(JSONObject slot) {
		return (slot.getDoubleValue("kills") + slot.getDoubleValue("assists")) / Math.max(1, slot.getDoubleValue("deaths"));
	}

	/** The share of the side's kills that the player took part in, in percent. */
	private static double fight(JSONObject slot, List<JSONObject> slots) {
		double kills = 0;
		for (JSONObject other : slots) {
			kills += other.getBooleanValue("radiant") == slot.getBooleanValue("radiant") ? other.getDoubleValue("kills") : 0;
		}
		return kills == 0 ? 0 : (slot.getDoubleValue("kills") + slot.getDoubleValue("assists")) * 100 / kills;
	}
}
