// Stand-in for MobTech's push servers: an HTTP server for the push API (PushApi.API_URL) that
// answers each path with the "res" the run handed it, and a TCP server for the push link that
// TcpSocket speaks (JSON frames, one a line): it answers each ping with a pong and sends the
// frames the run hands it. What the devices send is kept for the run to read.
package mobserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class PushServer {
	/** API calls received, each as "path body". */
	public final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();
	/** Frames received on the push link. */
	public final BlockingQueue<String> frames = new LinkedBlockingQueue<String>();
	private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
	private final HttpServer http;
	private final ServerSocket tcp;

	public PushServer() throws IOException {
		InetAddress local = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(local, 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				calls.add(path + " " + AdServer.read(exchange.getRequestBody()));
				String res = answers.get(path);
				AdServer.reply(exchange, res == null ? 404 : 200, res == null ? "" : "{\"res\":" + res + "}");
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

	/** The JSON value the API answers path with, under "res". */
	public void answer(String path, String res) {
		answers.put(path, res);
	}

	public String apiUrl() {
		return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
	}

	/** The push link's address as the token config lists it ("host:port"). */
	public String domain() {
		return tcp.getInetAddress().getHostAddress() + ":" + tcp.getLocalPort();
	}

	/** Sends frame to every device on the link. */
	public void send(String frame) throws IOException {
		for (Socket client : clients) {
			write(client, frame);
		}
	}

	/** Closes the devices' links, as a server restart would. */
	public void dropClients() throws IOException {
		for (Socket client : clients) {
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
		clients.add(client);
		new Thread("PushServer-client") {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
					for (String line; (line = in.readLine()) != null; ) {
						frames.add(line);
						if (line.replace(" ", "").contains("\"type\":\"ping\"")) {
							write(client, "{\"type\":\"pong\"}");
						}
					}
				} catch (IOException e) {
					// link closed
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
