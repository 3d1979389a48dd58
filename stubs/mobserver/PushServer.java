// Stand-in for MobTech's push servers: an HTTP server for the push API (PushApi.API_URL) and a TCP
// server for the push link that TcpSocket speaks (JSON frames, one a line). /token issues one
// registration id per device (app key, package and device token) with the link's address; the
// alias and tags that a device sets are kept under its id and read back; its link is known by its
// login frame, so send reaches the devices a message addresses. Each ping gets a pong. What the
// devices send is kept for the run to read.
package mobserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class PushServer {
	/** API calls received, each as "path body". */
	public final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();
	/** Frames received on the push link. */
	public final BlockingQueue<String> frames = new LinkedBlockingQueue<String>();
	/** Device (app key, package, device token) to its registration id. */
	private final Map<String, String> regIds = new ConcurrentHashMap<String, String>();
	private final Map<String, String> aliases = new ConcurrentHashMap<String, String>();
	private final Map<String, Set<String>> tags = new ConcurrentHashMap<String, Set<String>>();
	/** Each link with the registration id of its login ("" before it). */
	private final Map<Socket, String> clients = new ConcurrentHashMap<Socket, String>();
	private final HttpServer http;
	private final ServerSocket tcp;

	public PushServer() throws IOException {
		InetAddress local = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(local, 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String body = AdServer.read(exchange.getRequestBody());
				calls.add(path + " " + body);
				try {
					Object res = answer(path, new JSONObject(body));
					if (res instanceof Integer) {
						AdServer.reply(exchange, (Integer) res, "");
					} else {
						AdServer.reply(exchange, 200, new JSONObject().put("res", res).toString());
					}
				} catch (JSONException e) {
					AdServer.reply(exchange, 400, "");
				}
			}
		});
		http.start();
		tcp = new ServerSocket(0, 50, local);
		new Thread("PushServer-accept") {
			@Override
			public void run() {
				try {
					while (true) {
						serve(tcp.accept());
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}.start();
	}

	/** The API's answer to a call: its "res", or an HTTP status (403 for a device without an id, 404). */
	private synchronized Object answer(String path, JSONObject call) throws JSONException {
		if ("/token".equals(path)) {
			String device = call.optString("appkey") + "/" + call.optString("package") + "/" + call.optString("deviceToken");
			if (!regIds.containsKey(device)) {
				regIds.put(device, "r" + (regIds.size() + 1));
			}
			return new JSONObject().put("regId", regIds.get(device)).put("domainList", new JSONArray().put(domain()));
		}
		String regId = call.optString("regId");
		if (!regIds.containsValue(regId)) {
			return 403;
		}
		if (!tags.containsKey(regId)) {
			tags.put(regId, new LinkedHashSet<String>());
		}
		Set<String> own = tags.get(regId);
		JSONArray list = call.optJSONArray("tags");
		if ("/alias".equals(path)) {
			if (call.isNull("alias")) {
				aliases.remove(regId);
			} else {
				aliases.put(regId, call.getString("alias"));
			}
		} else if ("/alias/get".equals(path)) {
			return new JSONObject().put("alias", aliases.get(regId));
		} else if ("/tags".equals(path) || "/tags/add".equals(path)) {
			for (int i = 0; list != null && i < list.length(); i++) {
				if (call.optInt("mode", 1) == 2) {
					own.remove(list.getString(i));
				} else {
					own.add(list.getString(i));
				}
			}
		} else if ("/tags/get".equals(path)) {
			return new JSONObject().put("tags", new JSONArray(own));
		} else if ("/mobile".equals(path)) {
			return new JSONObject().put("mobile", call.optString("mobile"));
		} else if (!path.matches("/(hwid|ack/click|ack/offline|network)")) {
			return 404;
		}
		return new JSONObject();
	}

	public String apiUrl() {
		return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
	}

	/** The push link's address as the token config lists it ("host:port"). */
	public String domain() {
		return tcp.getInetAddress().getHostAddress() + ":" + tcp.getLocalPort();
	}

	/**
	 * Sends frame to the devices on the link that to addresses: a registration id, "alias:NAME",
	 * "tag:NAME" or "all". Gives how many it reached.
	 */
	public synchronized int send(String to, String frame) throws IOException {
		int reached = 0;
		for (Map.Entry<Socket, String> client : clients.entrySet()) {
			String regId = client.getValue();
			Set<String> own = tags.get(regId);
			if ("all".equals(to) || to.equals(regId) || aliases.containsKey(regId) && to.equals("alias:" + aliases.get(regId))
					|| own != null && to.startsWith("tag:") && own.contains(to.substring(4))) {
				write(client.getKey(), frame);
				reached++;
			}
		}
		return reached;
	}

	/** Closes the devices' links, as a server restart would. */
	public void dropClients() throws IOException {
		for (Socket client : clients.keySet()) {
			client.close();
		}
		clients.clear();
	}

	public int clientCount() {
		return clients.size();
	}

	public void stop() throws IOException {
		dropClients();
		tcp.close();
		http.stop(0);
	}

	private void serve(final Socket client) {
		clients.put(client, "");
		new Thread("PushServer-client") {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
					for (String line; (line = in.readLine()) != null; ) {
						JSONObject frame = new JSONObject(line);
						if ("ping".equals(frame.optString("type"))) {
							write(client, "{\"type\":\"pong\"}");
						} else if ("login".equals(frame.optString("type")) && clients.containsKey(client)) {
							clients.put(client, frame.optString("regId"));
						}
						frames.add(line);
					}
				} catch (IOException | JSONException e) {
					// link closed, or a frame that is no JSON
				}
				clients.remove(client);
			}
		}.start();
	}

	private static synchronized void write(Socket client, String frame) throws IOException {
		OutputStream out = client.getOutputStream();
		out.write((frame + "\n").getBytes("UTF-8"));
		out.flush();
	}
}
