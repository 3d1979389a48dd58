// Stand-in for the app's own server, which is not in the tree: an HTTP server on this machine, at the
// host and port that src/main/assets/appConfig.json names ("server_name"), serving the four paths the
// app sends to (/service/rest, /account/rest, /ucm/rest and /server/rest) and the files it hands out
// (/files/...). It takes `api` from the query or the form body, parses form and multipart bodies and
// answers the envelope {"code":"200","message":"...","data":...} (or the flat shapes a handler
// builds). State is in memory, loaded at start from the seed files in stubs/appserver/data/; one class
// of handlers per part of the app registers the api methods that the app's reachable code sends.
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public class AppServer {

	/** One api method: computes the reply (an object written as JSON, or a {@link Reply}). */
	public interface Api {
		Object answer(Request request) throws Exception;
	}

	/** An api method that needs a logged-in caller: computes the reply for that user. */
	public interface LoggedInApi {
		Object answer(Request request, JSONObject user) throws Exception;
	}

	/** A reply with its own HTTP status, content type and body. */
	public static class Reply {
		final int status;
		final String type;
		final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** The folder of the seed files and of the files served under /files/. */
	public static final File DATA = new File(System.getProperty("appserver.data", "stubs/appserver/data"));
	private static final File CONFIG = new File("src/main/assets/appConfig.json");
	private static AppServer instance;

	/** The server's base address, e.g. "http://127.0.0.1:8080". */
	public final String url;
	private final HttpServer server;
	private final Map<String, Api> apis = new ConcurrentHashMap<String, Api>();
	private final Map<String, List<JSONObject>> tables = new ConcurrentHashMap<String, List<JSONObject>>();
	private final File uploads;
	private final AtomicLong ids = new AtomicLong(100000);

	/**
	 * Starts the replacement at the address of appConfig.json, with its seed data, unless it runs
	 * in this process already (then that one is returned) or something else answers there (then
	 * null is returned and the app talks to that).
	 */
	public static synchronized AppServer start() throws IOException {
		if (instance != null) {
			return instance;
		}
		String name = JSON.parseObject(new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8))
				.getString("server_name");
		URI uri = URI.create(name);
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), 300);
			return null;
		} catch (IOException nothingAnswers) {
			// start our own
		}
		instance = new AppServer(uri);
		return instance;
	}

	/** Frees the address, so that another process (or test sandbox) can start its replacement there. */
	public void stop() {
		server.stop(0);
	}

	private AppServer(URI uri) throws IOException {
		url = uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
		uploads = Files.createTempDirectory("appserver").toFile();
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "appserver");
			thread.setDaemon(true);
			return thread;
		}));
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		table("users").addAll(seed("users.json"));
		new AccountHandlers(this);
		new SnsContentHandlers(this);
		new MessageHandlers(this);
		new GuessHandlers(this);
		new GameDataHandlers(this);
		new MediaHandlers(this);
		server.start();
		log("started at " + url + " with the seed data of " + DATA);
	}

	/** Registers an api method. */
	public void on(String api, Api answer) {
		apis.put(api, answer);
	}

	/** Registers an api method that answers 401 to a caller who is not logged in. */
	public void onLoggedIn(String api, LoggedInApi answer) {
		on(api, r -> {
			JSONObject user = caller(r);
			return user == null ? fail("401", "未登录") : answer.answer(r, user);
		});
	}

	/** A table of the state by name (created empty); parts read each other's tables by name. */
	public List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
	}

	/** The rows of a table that match, as a new list taken under the table's lock. */
	public List<JSONObject> rows(String table, Predicate<JSONObject> match) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		synchronized (table(table)) {
			for (JSONObject row : table(table)) {
				if (match.test(row)) {
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/**
	 * The rows of a seed file of data/, a JSON array of objects; a path "/files/..." in a text
	 * becomes the URL the file is served at.
	 */
	public List<JSONObject> seed(String file) {
		try {
			String text = new String(Files.readAllBytes(new File(DATA, file).toPath()), StandardCharsets.UTF_8);
			return JSON.parseArray(text.replace("\"/files/", "\"" + url + "/files/"), JSONObject.class);
		} catch (IOException e) {
			throw new IllegalStateException("seed file " + file, e);
		}
	}

	/** A new id, as the decimal string the app expects; ids are one space across all tables. */
	public String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** The row of a table whose field has the value, or null. */
	public JSONObject find(String table, String field, String value) {
		synchronized (table(table)) {
			for (JSONObject row : table(table)) {
				if (value != null && value.equals(row.getString(field))) {
					return row;
				}
			}
		}
		return null;
	}

	/** The logged-in user that sent the request (body userId and userToken), or null. */
	public JSONObject caller(Request request) {
		JSONObject user = find("users", "user_id", request.get("userId"));
		return user != null && user.getString("token").equals(request.get("userToken")) ? user : null;
	}

	/** The user with the id, or null. */
	public JSONObject user(String userId) {
		return find("users", "user_id", userId);
	}

	/** Whether one user follows another (the table "follows": from, to). */
	public boolean follows(String from, String to) {
		synchronized (table("follows")) {
			for (JSONObject follow : table("follows")) {
				if (follow.getString("from").equals(from) && follow.getString("to").equals(to)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Adds an amount (a debit when negative) to the user's coins of one currency, "a" or "b";
	 * refuses a debit above the balance.
	 */
	public synchronized boolean pay(JSONObject user, String currency, long amount) {
		long balance = Long.parseLong(user.getString(currency + "_coins")) + amount;
		if (balance < 0) {
			return false;
		}
		user.put(currency + "_coins", String.valueOf(balance));
		return true;
	}

	/** Keeps an uploaded or made file and returns the URL it is served at. */
	public String keep(String name, byte[] data) throws IOException {
		String stored = nextId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		Files.write(new File(uploads, stored).toPath(), data);
		return url + "/files/" + stored;
	}

	/** The URL a file of data/files/ is served at. */
	public String fileUrl(String name) {
		return url + "/files/" + name;
	}

	public void log(String line) {
		System.out.println("[appserver] " + line);
	}

	/** The envelope of a success. */
	public static JSONObject ok(Object data) {
		JSONObject reply = new JSONObject(true);
		reply.put("code", "200");
		reply.put("message", "ok");
		reply.put("data", data);
		return reply;
	}

	/** The envelope of a refusal, with the code and message the app is told. */
	public static JSONObject fail(String code, String message) {
		JSONObject reply = new JSONObject(true);
		reply.put("code", code);
		reply.put("message", message);
		reply.put("data", null);
		return reply;
	}

	/** A refusal under that HTTP status, its code the status. */
	public static Reply status(int status, String message) {
		return new Reply(status, "application/json; charset=utf-8",
				JSON.toJSONString(fail(String.valueOf(status), message)).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The page of rows that follows the row whose cursor field holds the cursor ("0", "" or an
	 * unknown cursor give the first page), at most size rows.
	 */
	public static List<JSONObject> page(List<JSONObject> rows, String field, String cursor, int size) {
		int from = 0;
		for (int i = 0; i < rows.size(); i++) {
			if (!"".equals(cursor) && !"0".equals(cursor) && rows.get(i).getString(field).equals(cursor)) {
				from = i + 1;
			}
		}
		return new ArrayList<JSONObject>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/** The envelope of a list page: its first size rows, with list_size the page size (a shorter page ends paging). */
	public static JSONObject pageReply(List<?> rows, int size) {
		JSONObject reply = ok(new JSONArray(new ArrayList<Object>(rows.subList(0, Math.min(size, rows.size())))));
		reply.put("list_size", size);
		return reply;
	}

	/** The rows by id, highest first (ids grow with time, seeds included); sorts the list itself and returns it. */
	public static List<JSONObject> newest(List<JSONObject> rows) {
		rows.sort(Comparator.comparingLong((JSONObject row) -> -Long.parseLong(row.getString("id"))));
		return rows;
	}

	/** Some fields of a row, in the order given, as a new object. */
	public static JSONObject pick(JSONObject row, String... fields) {
		JSONObject picked = new JSONObject(true);
		for (String field : fields) {
			picked.put(field, row.getString(field));
		}
		return picked;
	}

	/** The time now in seconds, as the decimal string the app reads. */
	public static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Object reply;
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				reply = file(path.substring("/files/".length()));
			} else {
				Request request = new Request(exchange);
				Api api = apis.get(request.get("api"));
				log(request.get("api") + " " + request.params);
				reply = api == null ? fail("404", "no such api: " + request.get("api")) : api.answer(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = fail("500", String.valueOf(e));
		}
		Reply out = reply instanceof Reply ? (Reply) reply
				: new Reply(200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
		exchange.getResponseHeaders().set("Content-Type", out.type);
		exchange.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out.body);
		os.close();
	}

	private Reply file(String name) throws IOException {
		File file = new File(uploads, name);
		if (!file.isFile()) {
			file = new File(DATA, "files/" + name);
		}
		if (name.contains("..") || !file.isFile()) {
			return new Reply(404, "text/plain", new byte[0]);
		}
		String type = name.matches(".*\\.(png|jpg|gif)$") ? "image/*"
				: "application/octet-stream";
		return new Reply(200, type, Files.readAllBytes(file.toPath()));
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** A JSON array of the rows. */
	public static JSONArray array(List<JSONObject> rows) {
		return new JSONArray(new ArrayList<Object>(rows));
	}
}
