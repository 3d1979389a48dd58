// Part of the stand-in for the app's own server (see AppServer): guess (bets, records, rewards, ranks) and competitions.
// Seeds: guess_matches.json (competitions with their teams), guess.json (one guess per match: options with their odds
// and, once a match is over, the winning option), guess_bets.json (bets placed before start) and guess_rules.json (the
// enabled currency, the rewards of the period leaderboard by rank and the reward path's levels). A guess with a winner
// is settled when the seed is loaded: each winning bet is paid its stake times the odds. Reward periods are calendar
// weeks; a user's profit in a period is what its bets settled in that week won less what they staked, and once a week
// is over its leaderboard is paid the rank rewards (when a user's reward records are first read after it).
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GuessHandlers {

	private static final int PAGE = 10;
	private final AppServer server;
	private final JSONObject rules;

	GuessHandlers(final AppServer server) {
		this.server = server;
		rules = server.seed("guess_rules.json").get(0);
		server.table("matches").addAll(server.seed("guess_matches.json"));
		server.table("guesses").addAll(server.seed("guess.json"));
		server.table("bets").addAll(server.seed("guess_bets.json"));
		for (JSONObject guess : server.table("guesses")) {
			if (!guess.getString("winner").isEmpty()) {
				settle(guess);
			}
		}

		server.on("bet.infov2", r -> {
			JSONObject guess = related(r.first("relatedType", "related_type", "relate_type"),
					r.first("relatedId", "related_id", "relate_id"));
			if (guess == null) {
				return AppServer.fail("404", "没有竞猜");
			}
			JSONObject user = server.caller(r);
			List<JSONObject> mine = user == null ? new ArrayList<JSONObject>() : bets(user, guess);
			return AppServer.ok(view(guess, user, mine.isEmpty() ? null : mine.get(mine.size() - 1)));
		});
		server.on("bet.bet", this::bet);
		server.on("bet.betrecordnew", r -> {
			JSONObject user = server.caller(r);
			JSONObject bet = server.find("bets", "id", r.first("betRecordId", "bet_record_id"));
			if (user == null || bet == null || !bet.getString("user_id").equals(user.getString("user_id"))) {
				return AppServer.fail("404", "没有投注记录");
			}
			return AppServer.ok(view(server.find("guesses", "id", bet.getString("guess_id")), user, bet));
		});
		server.onLoggedIn("bet.mybetrecords", (r, user) -> {
			long cursor = r.number("sort", 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject guess : server.table("guesses")) {
				List<JSONObject> mine = bets(user, guess);
				if (!mine.isEmpty()) {
					JSONObject row = record(guess, mine);
					if (cursor <= 0 || row.getLongValue("sort") < cursor) {
						rows.add(row);
					}
				}
			}
			rows.sort((a, b) -> Long.compare(b.getLongValue("sort"), a.getLongValue("sort")));
			return AppServer.pageReply(rows, PAGE);
		});
		server.onLoggedIn("bet.mybetinfo", (r, user) -> {
			int count = 0;
			int won = 0;
			int lost = 0;
			for (JSONObject guess : server.table("guesses")) {
				List<JSONObject> mine = bets(user, guess);
				if (!mine.isEmpty()) {
					count++;
					String status = record(guess, mine).getString("result_status");
					won += "0".equals(status) ? 1 : 0;
					lost += "1".equals(status) ? 1 : 0;
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("bet_count", String.valueOf(count));
			data.put("win_count", String.valueOf(won));
			data.put("lose_count", String.valueOf(lost));
			return AppServer.ok(data);
		});
		server.on("bet.checkcorrency", r -> {
			JSONObject data = new JSONObject();
			data.put("is_enabled_currency", "a".equals(rules.getString("enabled_currency")) ? "1" : "0");
			return AppServer.ok(data);
		});
		server.onLoggedIn("bet.betmap", (r, user) -> {
			LocalDate start = week(0);
			long profit = profits(start).getOrDefault(user.getString("user_id"), 0L);
			JSONArray levels = rules.getJSONArray("levels");
			int level = 0;
			while (level < levels.size() && profit >= levels.getJSONObject(level).getLongValue("target")) {
				level++;
			}
			JSONObject data = new JSONObject(true);
			data.put("level_total", String.valueOf(levels.size()));
			data.put("level_num", String.valueOf(level));
			data.put("next_target", level < levels.size() ? levels.getJSONObject(level).getString("target") : "");
			data.put("reward", level > 0 ? levels.getJSONObject(level - 1).getString("reward") : "0");
			data.put("rand_read", rank(start, user.getString("user_id")));
			data.put("profit", String.valueOf(profit));
			data.put("start_time", start.toString());
			data.put("end_time", start.plusDays(6).toString());
			data.put("current", reward(level > 0 ? levels.getJSONObject(level - 1).getString("reward") : "0"));
			data.put("next", reward(level < levels.size() ? levels.getJSONObject(level).getString("reward") : ""));
			data.put("destination", reward(levels.getJSONObject(levels.size() - 1).getString("reward")));
			return AppServer.ok(data);
		});
		server.on("bet.betissuerank", r -> {
			JSONObject user = server.caller(r);
			LocalDate start = week("1".equals(r.param("type")) ? -1 : 0);
			JSONArray list = new JSONArray();
			List<String> ranked = ranked(start);
			JSONArray rewards = rules.getJSONArray("rank_rewards");
			for (int i = 0; i < ranked.size() && i < 10; i++) {
				JSONObject who = server.user(ranked.get(i));
				JSONObject row = new JSONObject(true);
				row.put("status", "1");
				row.put("is_self", user != null && user.getString("user_id").equals(ranked.get(i)) ? "1" : "0");
				row.put("user_avatar", who.getString("avatar"));
				row.put("user_nickname", who.getString("nickname"));
				row.put("profit_base", String.valueOf(profits(start).get(ranked.get(i))));
				row.put("rank", String.valueOf(i + 1));
				row.put("reward", rewards.getString(Math.min(i, rewards.size() - 1)));
				list.add(row);
			}
			for (int i = ranked.size(); i < rewards.size(); i++) {
				JSONObject row = new JSONObject(true);
				row.put("status", "0");
				row.put("profit_base", "0");
				row.put("rank", i < rewards.size() - 1 ? String.valueOf(i + 1) : (i + 1) + "-10");
				row.put("reward", rewards.getString(i));
				list.add(row);
			}
			JSONObject data = new JSONObject(true);
			data.put("time_length", String.valueOf(start.plusDays(7).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
					- System.currentTimeMillis() / 1000));
			data.put("start_time", start.toString());
			data.put("end_time", start.plusDays(6).toString());
			data.put("list", list);
			return AppServer.ok(data);
		});
		server.onLoggedIn("bet.myrewardrecords", (r, user) -> {
			List<LocalDate> weeks = new ArrayList<LocalDate>();
			for (JSONObject bet : server.table("bets")) {
				JSONObject guess = server.find("guesses", "id", bet.getString("guess_id"));
				LocalDate start = settledWeek(guess);
				if (bet.getString("user_id").equals(user.getString("user_id")) && start != null && !weeks.contains(start)) {
					weeks.add(start);
				}
			}
			weeks.sort((a, b) -> b.compareTo(a));
			long cursor = r.number("sort", 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			String id = user.getString("user_id");
			for (LocalDate start : weeks) {
				if (cursor <= 0 || start.toEpochDay() < cursor) {
					String rank = rank(start, id);
					JSONArray rewards = rules.getJSONArray("rank_rewards");
					JSONObject row = new JSONObject(true);
					row.put("start_date", start.toString());
					row.put("end_date", start.plusDays(6).toString());
					row.put("rank_read", rank);
					row.put("profit", String.valueOf(profits(start).get(id)));
					row.put("reward", rank.matches("\\d+") && Integer.parseInt(rank) <= 10
							? rewards.getString(Math.min(Integer.parseInt(rank) - 1, rewards.size() - 1)) : "0");
					row.put("settle_flag", start.isBefore(week(0)) && payWeek(start) ? "1" : "0");
					row.put("sort", String.valueOf(start.toEpochDay()));
					rows.add(row);
				}
			}
			// list_size is read as the count of all the rows
			JSONObject reply = AppServer.ok(AppServer.array(rows.subList(0, Math.min(PAGE, rows.size()))));
			reply.put("list_size", weeks.size());
			return reply;
		});
		server.on("bet.rank4betscore", r -> rankPage(r, false));
		server.on("bet.rank4winscore", r -> rankPage(r, true));
		server.on("bet.rank4score", r -> totalPage(r, "win_score_total", profits(null)));
		server.on("bet.rank4win", r -> totalPage(r, "max_continue_win_count", streaks()));

		server.on("competition.schedules", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject match : server.table("matches")) {
				JSONObject row = new JSONObject(true);
				row.put("id", match.getString("id"));
				row.put("title", match.getString("title"));
				row.put("start_time", match.getString("start_time"));
				rows.add(row);
			}
			rows.sort((a, b) -> Long.compare(a.getLongValue("start_time"), b.getLongValue("start_time")));
			return AppServer.ok(AppServer.array(rows));
		});
		server.on("competition.match", r -> {
			JSONObject match = server.find("matches", "id", r.first("match_id", "matchId"));
			if (match == null) {
				return AppServer.fail("404", "没有比赛");
			}
			Date start = new Date(match.getLongValue("start_time") * 1000);
			JSONObject data = new JSONObject(true);
			data.put("item_id", match.getString("id"));
			data.put("status", match.getString("status"));
			data.put("date", new SimpleDateFormat("yyyy-MM-dd").format(start));
			data.put("time", new SimpleDateFormat("HH:mm").format(start));
			data.put("video", null);
			data.put("teams", match.getJSONArray("teams"));
			return AppServer.ok(data);
		});
		// a guess share, kept beside the other shares for the task centre
		server.on("taskcenter.quizzesshare", r -> {
			JSONObject share = new JSONObject();
			share.put("user_id", server.caller(r) == null ? "" : server.caller(r).getString("user_id"));
			share.put("type", "quizzes");
			share.put("related_id", r.first("quizid", "related_id", "relatedId"));
			share.put("time", AppServer.now());
			server.table("shares").add(share);
			return AppServer.ok(true);
		});
	}

	/**
	 * bet.bet: the guess must be open (else HTTP 800, which closes the bet screen), the option one of its own and
	 * the score a positive whole number in the guess's currency; a stake above the balance is refused with HTTP 801
	 * (the bet screen keeps its form). The stake is taken and added to the caller's record of that option.
	 */
	private Object bet(Request r) {
		JSONObject user = server.caller(r);
		JSONObject guess = server.find("guesses", "id", r.param("betInfoId"));
		int score = r.number("betScore", 0);
		if (user == null || guess == null || option(guess, r.param("betOptionId")) == null || score <= 0
				|| !r.param("currency_type").isEmpty() && !r.param("currency_type").equals(guess.getString("currency_type"))) {
			return AppServer.fail("400", "投注失败");
		}
		if (!"1".equals(guess.getString("bet_status"))) {
			return AppServer.status(800, "投注已截止");
		}
		JSONObject bet;
		synchronized (server.table("bets")) {
			if (!server.pay(user, guess.getString("currency_type"), -score)) {
				return AppServer.status(801, "余额不足");
			}
			bet = null;
			for (JSONObject mine : bets(user, guess)) {
				bet = mine.getString("option_id").equals(r.param("betOptionId")) ? mine : bet;
			}
			if (bet == null) {
				bet = new JSONObject(true);
				bet.put("user_id", user.getString("user_id"));
				bet.put("guess_id", guess.getString("id"));
				bet.put("option_id", r.param("betOptionId"));
				bet.put("bet_score", "0");
				server.table("bets").add(bet);
			}
			// a new id on each bet: the record moves to the top of my bets
			bet.put("id", server.nextId());
			bet.put("bet_score", String.valueOf(bet.getLongValue("bet_score") + score));
			bet.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
		}
		return AppServer.ok(view(guess, user, bet));
	}

	/** Pays the winning bets of a guess with a winner by its odds, once, at the time it is settled. */
	private void settle(JSONObject guess) {
		guess.put("settled_at", String.valueOf(System.currentTimeMillis() / 1000));
		for (JSONObject bet : bets(null, guess)) {
			long payout = payout(guess, bet);
			if (payout > 0) {
				server.pay(server.user(bet.getString("user_id")), guess.getString("currency_type"), payout);
			}
		}
	}

	/** What a bet returns: its stake times its option's odds (rounded down) when its option won, else 0. */
	private long payout(JSONObject guess, JSONObject bet) {
		if (!bet.getString("option_id").equals(guess.getString("winner"))) {
			return 0;
		}
		return new BigDecimal(bet.getString("bet_score")).multiply(new BigDecimal(option(guess, bet.getString("option_id"))
				.getString("rate"))).setScale(0, RoundingMode.DOWN).longValue();
	}

	/** result_status of a bet: 0 won, 1 lost, 2 betting open, 3 closed and awaiting the result. */
	private static String resultStatus(JSONObject guess, JSONObject bet) {
		if (guess.getString("winner").isEmpty()) {
			return "1".equals(guess.getString("bet_status")) ? "2" : "3";
		}
		return bet.getString("option_id").equals(guess.getString("winner")) ? "0" : "1";
	}

	private JSONObject related(String type, String id) {
		for (JSONObject guess : server.table("guesses")) {
			if (guess.getString("related_id").equals(id) && (type.isEmpty() || guess.getString("related_type").equals(type))) {
				return guess;
			}
		}
		return null;
	}

	private static JSONObject option(JSONObject guess, String id) {
		for (Object option : guess.getJSONArray("options")) {
			if (((JSONObject) option).getString("id").equals(id)) {
				return (JSONObject) option;
			}
		}
		return null;
	}

	/** The bets on a guess, of one user (all when null), oldest first. */
	private List<JSONObject> bets(JSONObject user, JSONObject guess) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		synchronized (server.table("bets")) {
			for (JSONObject bet : server.table("bets")) {
				if (bet.getString("guess_id").equals(guess.getString("id"))
						&& (user == null || bet.getString("user_id").equals(user.getString("user_id")))) {
					rows.add(bet);
				}
			}
		}
		rows.sort((a, b) -> Long.compare(a.getLongValue("id"), b.getLongValue("id")));
		return rows;
	}

	/** The guess as the bet screens read it (GuessView), with the caller's stakes and one of its records. */
	private JSONObject view(JSONObject guess, JSONObject user, JSONObject record) {
		JSONObject view = new JSONObject(true);
		for (String field : new String[] {"id", "title", "content", "related_type", "related_id", "currency_type",
				"bet_status", "bet_score_options"}) {
			view.put(field, guess.get(field));
		}
		List<JSONObject> mine = user == null ? new ArrayList<JSONObject>() : bets(user, guess);
		JSONArray options = new JSONArray();
		for (Object item : guess.getJSONArray("options")) {
			JSONObject option = (JSONObject) ((JSONObject) item).clone();
			long stake = 0;
			for (JSONObject bet : mine) {
				stake += bet.getString("option_id").equals(option.getString("id")) ? bet.getLongValue("bet_score") : 0;
			}
			option.put("bet_score", String.valueOf(stake));
			option.put("is_win", option.getString("id").equals(guess.getString("winner")) ? "1" : "0");
			options.add(option);
		}
		view.put("options", options);
		if (record != null) {
			JSONObject bet = new JSONObject(true);
			bet.put("id", record.getString("id"));
			bet.put("sort_order", option(guess, record.getString("option_id")).getString("sort_order"));
			bet.put("bet_score", record.getString("bet_score"));
			bet.put("bet_score_rank", String.valueOf(place(guess, record.getString("user_id"), false)));
			String status = resultStatus(guess, record);
			bet.put("result_status", status);
			bet.put("result_score", "0".equals(status) ? String.valueOf(payout(guess, record)) : record.getString("bet_score"));
			bet.put("win_score_rank", String.valueOf(place(guess, record.getString("user_id"), true)));
			bet.put("share_url", server.url + "/guess/" + guess.getString("id"));
			view.put("bet_record", bet);
		} else {
			view.put("bet_record", null);
		}
		JSONObject usable = new JSONObject();
		usable.put("usable_score", user == null ? "0" : user.getString(guess.getString("currency_type") + "_coins"));
		view.put("user", usable);
		return view;
	}

	/** A row of my bets: one guess with the caller's records on it, newest bet first in the list. */
	private JSONObject record(JSONObject guess, List<JSONObject> mine) {
		JSONObject row = new JSONObject(true);
		row.put("title", guess.getString("title"));
		row.put("relate_type", guess.getString("related_type"));
		row.put("relate_id", guess.getString("related_id"));
		row.put("currency_type", guess.getString("currency_type"));
		JSONArray ids = new JSONArray();
		JSONArray options = new JSONArray();
		long stake = 0;
		long won = 0;
		String status = null;
		for (JSONObject bet : mine) {
			JSONObject option = option(guess, bet.getString("option_id"));
			long payout = payout(guess, bet);
			String own = resultStatus(guess, bet);
			status = status == null || "0".equals(own) ? own : status;
			stake += bet.getLongValue("bet_score");
			won += payout;
			ids.add(bet.getString("id"));
			JSONObject item = new JSONObject(true);
			item.put("name", option.getString("name"));
			item.put("rate", option.getString("rate"));
			item.put("bet_score", bet.getString("bet_score"));
			item.put("win_score", guess.getString("winner").isEmpty() ? "0"
					: String.valueOf(payout - bet.getLongValue("bet_score")));
			item.put("create_time", bet.getString("create_time"));
			item.put("is_win", payout > 0 ? "1" : "0");
			options.add(item);
		}
		row.put("result_status", status);
		row.put("result_score", String.valueOf("0".equals(status) ? won : stake));
		row.put("sort", mine.get(mine.size() - 1).getString("id"));
		row.put("bet_record_id", ids);
		row.put("bet_option", options);
		return row;
	}

	/** The user's place among the bettors of a guess by total stake, or among its winners by winnings (0: none). */
	private int place(JSONObject guess, String userId, boolean winnings) {
		Map<String, Long> totals = new LinkedHashMap<String, Long>();
		for (JSONObject bet : bets(null, guess)) {
			long amount = winnings ? payout(guess, bet) : bet.getLongValue("bet_score");
			if (amount > 0) {
				totals.merge(bet.getString("user_id"), amount, Long::sum);
			}
		}
		if (!totals.containsKey(userId)) {
			return 0;
		}
		int place = 1;
		for (long other : totals.values()) {
			place += other > totals.get(userId) ? 1 : 0;
		}
		return place;
	}

	/** bet.rank4betscore (stakes per bet) and bet.rank4winscore (winnings per user) of one guess, a page at a time. */
	private Object rankPage(Request r, boolean winnings) {
		JSONObject guess = server.find("guesses", "id", r.param("id"));
		if (guess == null) {
			return AppServer.fail("404", "没有竞猜");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		Map<String, Long> wins = new LinkedHashMap<String, Long>();
		for (JSONObject bet : bets(null, guess)) {
			if (winnings) {
				if (payout(guess, bet) > 0) {
					wins.merge(bet.getString("user_id"), payout(guess, bet), Long::sum);
				}
				continue;
			}
			JSONObject row = person(bet.getString("user_id"));
			row.put("bet_score", bet.getString("bet_score"));
			row.put("bet_option_id", bet.getString("option_id"));
			rows.add(row);
		}
		for (Map.Entry<String, Long> win : wins.entrySet()) {
			JSONObject row = person(win.getKey());
			row.put("real_win", String.valueOf(win.getValue()));
			rows.add(row);
		}
		String field = winnings ? "real_win" : "bet_score";
		JSONObject reply = page(r, rows, field);
		reply.put("currency_type", guess.getString("currency_type"));
		return reply;
	}

	/**
	 * bet.rank4score (each user's profit over all settled guesses) and bet.rank4win (each user's longest run of won
	 * guesses): the users above 0, highest first, a page at a time.
	 */
	private Object totalPage(Request r, String field, Map<String, Long> figures) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, Long> figure : figures.entrySet()) {
			if (figure.getValue() > 0) {
				JSONObject row = person(figure.getKey());
				row.put(field, String.valueOf(figure.getValue()));
				rows.add(row);
			}
		}
		return page(r, rows, field);
	}

	/** The rows by the field, highest first: the page asked (params page from 0, pageSize). */
	private static JSONObject page(Request r, List<JSONObject> rows, String field) {
		rows.sort((a, b) -> Long.compare(b.getLongValue(field), a.getLongValue(field)));
		int size = r.number("pageSize", PAGE);
		int from = Math.min(rows.size(), Math.max(0, r.number("page", 0)) * size);
		return AppServer.pageReply(rows.subList(from, rows.size()), size);
	}

	/**
	 * Each user's longest run of won guesses, the settled guesses taken in the order they were settled; a guess is won
	 * when one of the user's bets on it is on the winner.
	 */
	private Map<String, Long> streaks() {
		List<JSONObject> settled = new ArrayList<JSONObject>();
		for (JSONObject guess : server.table("guesses")) {
			if (settledWeek(guess) != null) {
				settled.add(guess);
			}
		}
		settled.sort((a, b) -> Long.compare(a.getLongValue("settled_at"), b.getLongValue("settled_at")));
		Map<String, Long> runs = new LinkedHashMap<String, Long>();
		Map<String, Long> longest = new LinkedHashMap<String, Long>();
		for (JSONObject guess : settled) {
			Map<String, Boolean> won = new LinkedHashMap<String, Boolean>();
			for (JSONObject bet : bets(null, guess)) {
				won.merge(bet.getString("user_id"), bet.getString("option_id").equals(guess.getString("winner")), Boolean::logicalOr);
			}
			for (Map.Entry<String, Boolean> user : won.entrySet()) {
				long run = user.getValue() ? runs.getOrDefault(user.getKey(), 0L) + 1 : 0;
				runs.put(user.getKey(), run);
				longest.merge(user.getKey(), run, Math::max);
			}
		}
		return longest;
	}

	private JSONObject person(String userId) {
		JSONObject user = server.user(userId);
		JSONObject row = new JSONObject(true);
		row.put("user_avatar", user.getString("avatar"));
		row.put("user_nickname", user.getString("nickname"));
		return row;
	}

	private static JSONObject reward(String reward) {
		JSONObject level = new JSONObject();
		level.put("reward", reward);
		return level;
	}

	/** The Monday that starts the week of now, plus some weeks. */
	private static LocalDate week(int plus) {
		return LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusWeeks(plus);
	}

	/** The Monday of the week a guess was settled in, or null while it is not settled. */
	private static LocalDate settledWeek(JSONObject guess) {
		if (guess.getString("winner").isEmpty()) {
			return null;
		}
		return new Date(guess.getLongValue("settled_at") * 1000).toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
				.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
	}

	/**
	 * Each user's profit in the week that starts on the day (in all weeks when null): winnings less stakes of the bets
	 * settled in it.
	 */
	private Map<String, Long> profits(LocalDate start) {
		Map<String, Long> profits = new LinkedHashMap<String, Long>();
		for (JSONObject guess : server.table("guesses")) {
			if (start == null ? settledWeek(guess) != null : start.equals(settledWeek(guess))) {
				for (JSONObject bet : bets(null, guess)) {
					profits.merge(bet.getString("user_id"), payout(guess, bet) - bet.getLongValue("bet_score"), Long::sum);
				}
			}
		}
		return profits;
	}

	/** The users with a profit in the week, highest first. */
	private List<String> ranked(LocalDate start) {
		Map<String, Long> profits = profits(start);
		List<String> users = new ArrayList<String>();
		for (Map.Entry<String, Long> profit : profits.entrySet()) {
			if (profit.getValue() > 0) {
				users.add(profit.getKey());
			}
		}
		users.sort((a, b) -> Long.compare(profits.get(b), profits.get(a)));
		return users;
	}

	/** Pays a finished week's leaderboard its rewards (in the enabled currency), once; true when paid. */
	private boolean payWeek(LocalDate start) {
		synchronized (server.table("paid_weeks")) {
			if (server.find("paid_weeks", "week", start.toString()) == null) {
				JSONArray rewards = rules.getJSONArray("rank_rewards");
				List<String> ranked = ranked(start);
				for (int i = 0; i < ranked.size() && i < 10; i++) {
					server.pay(server.user(ranked.get(i)), rules.getString("enabled_currency"),
							rewards.getLongValue(Math.min(i, rewards.size() - 1)));
				}
				JSONObject paid = new JSONObject();
				paid.put("week", start.toString());
				server.table("paid_weeks").add(paid);
			}
		}
		return true;
	}

	/** The user's place in the week's leaderboard, or "未上榜". */
	private String rank(LocalDate start, String userId) {
		int at = ranked(start).indexOf(userId);
		return at < 0 ? "未上榜" : String.valueOf(at + 1);
	}
}
