// Part of the stand-in for the app's own server (see AppServer): accounts (register with a verify code,
// login, password reset, phone binding, third-party login), the user tab (user info, counts, profile,
// follows, coins, tasks, free gains), game binding, and the app core's calls (UCM switches, device id,
// upgrade check, data update, reports).
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class AccountHandlers {

	private final AppServer server;
	private final SecureRandom random = new SecureRandom();
	private final JSONObject careers;

	AccountHandlers(final AppServer server) {
		this.server = server;
		final JSONObject ucm = server.seed("ucm.json").get(0);
		careers = ucm.getJSONObject("careers");
		server.table("gains").addAll(server.seed("freegains.json"));
		server.table("tasks").addAll(server.seed("tasks.json"));
		server.table("servers").addAll(server.seed("servers.json"));
		server.table("packages").addAll(server.seed("packages.json"));

		// verify codes: one per phone and purpose, printed as the text message would arrive
		for (String api : new String[] {"user.getregistcode", "user.findmypsw", "user.getbindphonecode",
				"user.applyverifycode4thirdpartinfo"}) {
			server.on(api, r -> {
				String phone = r.param("phone");
				if (phone.length() != 11) {
					return AppServer.fail("400", "手机号格式不正确");
				}
				String code = String.format("%06d", random.nextInt(1000000));
				JSONObject row = new JSONObject();
				row.put("phone", phone);
				row.put("purpose", purpose(r.get("api")));
				row.put("code", code);
				server.table("codes").removeIf(c -> phone.equals(c.getString("phone"))
						&& row.getString("purpose").equals(c.getString("purpose")));
				server.table("codes").add(row);
				server.log("verify code for " + phone + " (" + row.getString("purpose") + "): " + code);
				return AppServer.ok(true);
			});
		}
		server.on("user.register", r -> register(r, null));
		server.on("user.registthirdpartinfo", r -> register(r, third(r, "openId", "thirdToken")));
		server.on("user.login", r -> {
			JSONObject user = server.find("users", "phone", r.param("name"));
			if (user == null) {
				user = server.find("users", "name", r.param("name"));
			}
			if (user == null || !user.getString("pwd").equals(r.param("pwd"))) {
				return AppServer.fail("401", "用户名或密码错误");
			}
			return AppServer.ok(login(user));
		});
		server.on("user.resetpswbycode", r -> {
			JSONObject user = server.find("users", "phone", r.param("phone"));
			if (user == null || !takeCode(r, "reset")) {
				return AppServer.fail("403", "验证码错误");
			}
			user.put("pwd", r.param("pwd"));
			return AppServer.ok(true);
		});
		server.on("user.bindphone", r -> {
			JSONObject user = server.caller(r);
			if (user == null || !takeCode(r, "bind") || server.find("users", "phone", r.param("phone")) != null) {
				return AppServer.fail("403", "验证码错误");
			}
			user.put("phone", r.param("phone"));
			return AppServer.ok(true);
		});
		server.on("user.existthirdpartinfo4login", r -> AppServer.ok(bound(third(r, "openId", "thirdToken")) != null));
		server.on("user.loginwiththirdpartinfo", r -> {
			JSONObject user = bound(third(r, "openId", "thirdToken"));
			return user == null ? AppServer.fail("404", "未绑定") : AppServer.ok(login(user));
		});
		server.onLoggedIn("user.savethirdpartytoken", (r, user) -> {
			if (!user.getString("user_id").equals(r.param("userid"))) {
				return AppServer.fail("401", "未登录");
			}
			JSONObject pair = third(r, "openid", "token");
			pair.put("user_id", user.getString("user_id"));
			server.table("thirds").add(pair);
			return AppServer.ok(true);
		});

		server.on("user.getuserinfo", r -> AppServer.ok(server.caller(r) == null ? null : master(server.caller(r))));
		server.onLoggedIn("user.getmyugc", (r, user) -> {
			JSONObject ugc = new JSONObject();
			ugc.put("user_topic", count("contents", user));
			ugc.put("user_reply", count("comments", user));
			ugc.put("user_fav", count("favs", user));
			ugc.put("gameinfo", user.getString("gameinfo"));
			return AppServer.ok(ugc);
		});
		server.onLoggedIn("user.setuserinfo", (r, user) -> {
			for (String field : new String[] {"signature", "sex", "birth", "city"}) {
				if (r.params.containsKey("params[" + field + "]")) {
					user.put(field, r.param(field));
				}
			}
			return AppServer.ok(true);
		});
		server.onLoggedIn("useritem.changenickname", (r, user) -> {
			String nickname = r.param("nickname").trim();
			JSONObject owner = server.find("users", "nickname", nickname);
			if (nickname.isEmpty() || owner != null && owner != user) {
				return AppServer.fail("409", "昵称已被使用");
			}
			user.put("nickname", nickname);
			return AppServer.ok("0");
		});
		server.on("user.getuserfans", r -> AppServer.ok(follows(r, "to", "from")));
		server.on("user.getuserattentions", r -> AppServer.ok(follows(r, "from", "to")));
		server.on("user.setuserattention", r -> {
			JSONObject user = server.caller(r);
			String to = r.param("touserid");
			if (user == null || server.user(to) == null || to.equals(user.getString("user_id"))) {
				return AppServer.fail("400", "关注失败");
			}
			if (MessageHandlers.blocks(server, user.getString("user_id"), to)
					|| MessageHandlers.blocks(server, to, user.getString("user_id"))) {
				return AppServer.ok(false);
			}
			if (!server.follows(user.getString("user_id"), to)) {
				JSONObject follow = new JSONObject();
				follow.put("from", user.getString("user_id"));
				follow.put("to", to);
				follow.put("time", String.valueOf(System.currentTimeMillis() / 1000));
				server.table("follows").add(follow);
				MessageHandlers.notifyUser(server, to, "follow", user.getString("user_id"), "关注了你", user.getString("user_id"));
			}
			return AppServer.ok(true);
		});
		server.onLoggedIn("user.canceluserattention", (r, user) -> {
			server.table("follows").removeIf(f -> f.getString("from").equals(user.getString("user_id"))
					&& f.getString("to").equals(r.param("touserid")));
			return AppServer.ok(true);
		});

		// coins, tasks and free gains
		server.onLoggedIn("coins.info", (r, user) -> {
			JSONObject coins = new JSONObject();
			coins.put("a_coins", user.getString("a_coins"));
			coins.put("b_coins", user.getString("b_coins"));
			return AppServer.ok(coins);
		});
		server.on("coins.nametype", r -> AppServer.ok(ucm.getJSONObject("coin_names")));
		// a task is done once the table it names ("shares" of its type, "gained") holds a row of the user
		server.on("taskcenter.list", r -> {
			JSONObject user = server.caller(r);
			String userId = user == null ? null : user.getString("user_id");
			JSONArray rows = new JSONArray();
			for (JSONObject task : server.table("tasks")) {
				JSONObject row = AppServer.pick(task, "id", "title", "reward");
				List<JSONObject> done = server.rows(task.getString("done_in"), d -> d.getString("user_id").equals(userId)
						&& (!task.containsKey("type") || task.getString("type").equals(d.getString("type"))));
				row.put("status", done.isEmpty() ? "0" : "1");
				rows.add(row);
			}
			return AppServer.ok(rows);
		});
		server.on("freegains.list", r -> AppServer.ok(AppServer.array(server.table("gains"))));
		server.on("freegains.get", r -> {
			JSONObject user = server.caller(r);
			JSONObject gain = server.find("gains", "id", r.param("fgId"));
			if (user == null || gain == null) {
				return AppServer.fail("400", "领取失败");
			}
			String key = user.getString("user_id") + "/" + gain.getString("id");
			synchronized (server.table("gained")) {
				if (server.find("gained", "key", key) != null) {
					return AppServer.fail("409", "已领取");
				}
				JSONObject taken = new JSONObject();
				taken.put("key", key);
				taken.put("user_id", user.getString("user_id"));
				server.table("gained").add(taken);
			}
			server.pay(user, "b", Long.parseLong(gain.getString("reward")));
			return AppServer.ok(true);
		});

		// game binding
		server.on("user.getgamebindinfo", r -> {
			JSONObject user = r.param("otherUid").isEmpty() ? server.caller(r) : server.user(r.param("otherUid"));
			JSONArray records = new JSONArray();
			for (JSONObject bind : server.table("binds")) {
				if (user != null && bind.getString("user_id").equals(user.getString("user_id"))) {
					records.add(bind);
				}
			}
			return AppServer.ok(records);
		});
		server.onLoggedIn("user.savegameinfo", (r, user) -> {
			if (r.params.containsKey("params[gameinfo]")) {
				user.put("gameinfo", r.param("gameinfo"));
				return AppServer.ok(true);
			}
			JSONObject bind = server.find("binds", "id", r.param("key"));
			if (bind == null || !bind.getString("user_id").equals(user.getString("user_id"))) {
				bind = new JSONObject(true);
				bind.put("id", server.nextId());
				bind.put("user_id", user.getString("user_id"));
				bind.put("rolelevel", "");
				bind.put("bindf1", "");
				server.table("binds").add(bind);
			}
			bind.put("rolename", r.param("rolename"));
			bind.put("service_allname", r.param("service_allname"));
			// with no career picked the app sends "null": no career is stored
			bind.put("career", "null".equals(r.param("career")) ? "" : career(r.param("career")));
			return AppServer.ok(true);
		});
		for (String api : new String[] {"user.getserverlist", "user.getgameserver"}) {
			server.on(api, r -> AppServer.ok(AppServer.array(server.table("servers"))));
		}

		// app core
		server.on("ucm.compareversion", r -> {
			JSONObject data = (JSONObject) ucm.clone();
			data.remove("coin_names");
			data.remove("careers");
			return AppServer.ok(data);
		});
		server.on("device.getdeviceid", r -> {
			JSONObject device = new JSONObject(new LinkedHashMap<String, Object>(r.params));
			device.put("device_id", UUID.randomUUID().toString().replace("-", ""));
			server.table("devices").add(device);
			JSONObject data = new JSONObject();
			data.put("device_id", device.getString("device_id"));
			return AppServer.ok(data);
		});
		server.on("report.add", r -> {
			server.table("reports").add(new JSONObject(new LinkedHashMap<String, Object>(r.params)));
			return AppServer.ok(true);
		});
		server.on("forcedupgrade.getpackageinfo", r -> {
			for (JSONObject pack : server.table("packages")) {
				if (pack.getIntValue("version_code") > r.number("version_code", Integer.MAX_VALUE)) {
					JSONObject data = new JSONObject();
					data.put("package_info", pack);
					return AppServer.ok(data);
				}
			}
			return AppServer.ok(null);
		});
		// the newest data package above params[databagVersion], its zip of guide tables served from files/
		server.on("guidedata.pushdata", r -> {
			JSONObject newest = null;
			for (JSONObject pack : server.seed("datapackages.json")) {
				if (pack.getIntValue("version") > r.number("databagVersion", Integer.MAX_VALUE)
						&& (newest == null || pack.getIntValue("version") > newest.getIntValue("version"))) {
					newest = pack;
				}
			}
			JSONObject data = new JSONObject();
			data.put("needUpdate", newest == null ? "0" : "1");
			data.put("dataPkg", newest);
			return AppServer.ok(data);
		});
	}

	private static String purpose(String api) {
		return api.equals("user.findmypsw") ? "reset" : api.equals("user.getbindphonecode") ? "bind"
				: api.equals("user.applyverifycode4thirdpartinfo") ? "third" : "register";
	}

	/** Whether params[code] is the code issued for params[phone] and the purpose; a code is used once. */
	private boolean takeCode(Request r, String purpose) {
		return server.table("codes").removeIf(c -> c.getString("phone").equals(r.param("phone"))
				&& c.getString("purpose").equals(purpose) && c.getString("code").equals(r.param("code")));
	}

	private Object register(Request r, JSONObject third) {
		if (!takeCode(r, third == null ? "register" : "third")) {
			return AppServer.fail("403", "验证码错误");
		}
		JSONObject user = server.find("users", "phone", r.param("phone"));
		if (user != null && third == null || r.param("pwd").isEmpty()) {
			return AppServer.fail("409", "该手机号已注册");
		}
		if (user == null) {
			String nickname = r.param("nickname").isEmpty() ? r.param("phone") : r.param("nickname");
			if (server.find("users", "nickname", nickname) != null) {
				return AppServer.fail("409", "昵称已被使用");
			}
			user = new JSONObject(true);
			user.put("user_id", server.nextId());
			user.put("name", nickname);
			user.put("nickname", nickname);
			user.put("phone", r.param("phone"));
			user.put("created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			user.put("sex", 0);
			user.put("a_coins", "0");
			user.put("b_coins", "100");
			user.put("invite_code", "DOTA" + user.getString("user_id"));
			server.table("users").add(user);
		}
		user.put("pwd", r.param("pwd"));
		if (third != null) {
			third.put("user_id", user.getString("user_id"));
			server.table("thirds").add(third);
		}
		return AppServer.ok(login(user));
	}

	/** A new token for the user; the UserMaster the app stores. */
	private JSONObject login(JSONObject user) {
		user.put("token", UUID.randomUUID().toString().replace("-", ""));
		return master(user);
	}

	/** The user as the app reads it (UserMaster), with the current counts and without the password. */
	JSONObject master(JSONObject user) {
		JSONObject master = (JSONObject) user.clone();
		master.remove("pwd");
		String id = user.getString("user_id");
		int fans = 0;
		int attentions = 0;
		for (JSONObject follow : server.table("follows")) {
			fans += follow.getString("to").equals(id) ? 1 : 0;
			attentions += follow.getString("from").equals(id) ? 1 : 0;
		}
		master.put("fans", String.valueOf(fans));
		master.put("attentions", String.valueOf(attentions));
		master.put("user_topic", count("contents", user));
		master.put("user_reply", count("comments", user));
		master.put("user_fav", count("favs", user));
		return master;
	}

	private String count(String table, JSONObject user) {
		int n = 0;
		for (JSONObject row : server.table(table)) {
			n += user.getString("user_id").equals(row.getString("user_id")) ? 1 : 0;
		}
		return String.valueOf(n);
	}

	/** The follow rows of params[user_id] (or the caller) on one side, each as the user on the other side. */
	private JSONArray follows(Request r, String side, String other) {
		JSONObject caller = server.caller(r);
		String id = r.param("user_id").isEmpty() && caller != null ? caller.getString("user_id") : r.param("user_id");
		JSONArray rows = new JSONArray();
		for (JSONObject follow : new ArrayList<JSONObject>(server.table("follows"))) {
			JSONObject user = server.user(follow.getString(other));
			if (follow.getString(side).equals(id) && user != null) {
				JSONObject row = new JSONObject(true);
				row.put("user_id", user.getString("user_id"));
				row.put("nickname", user.getString("nickname"));
				row.put("avatar", user.getString("avatar"));
				row.put("is_follow", caller != null && server.follows(caller.getString("user_id"),
						user.getString("user_id")) ? "1" : "0");
				rows.add(row);
			}
		}
		return rows;
	}

	/** The third-party pair of the request (QZone binds count as QQ logins). */
	private static JSONObject third(Request r, String openId, String token) {
		JSONObject pair = new JSONObject();
		pair.put("thirdName", "QZone".equals(r.param("thirdName")) ? "QQ" : r.param("thirdName"));
		pair.put("openId", r.param(openId));
		pair.put("thirdToken", r.param(token));
		return pair;
	}

	/** The user the third-party pair is bound to, or null. */
	private JSONObject bound(JSONObject pair) {
		List<JSONObject> thirds = new ArrayList<JSONObject>(server.table("thirds"));
		for (JSONObject third : thirds) {
			if (third.getString("thirdName").equals(pair.getString("thirdName"))
					&& third.getString("openId").equals(pair.getString("openId"))) {
				return server.user(third.getString("user_id"));
			}
		}
		return null;
	}

	/** The career name of a career id of the game-binding config; a name stays as it is. */
	private String career(String value) {
		return careers.containsKey(value) ? careers.getString(value) : value;
	}
}
