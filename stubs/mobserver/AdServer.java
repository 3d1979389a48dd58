// Stand-in for MobTech's ad server (MobAdUrls.AD_URL) and the report address its answers name:
// an HTTP server on this machine. Each ad request gets the next answer the run handed it (the
// last one again once the rest are used); requests and reports are kept for the run to read.
package mobserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AdServer {
	/** Bodies posted to adUrl(), in order. */
	public final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
	/** Bodies posted to reportUrl(), in order. */
	public final BlockingQueue<String> reports = new LinkedBlockingQueue<String>();
	private final LinkedList<String> answers = new LinkedList<String>();
	private final HttpServer server;
	private int status = 200;

	public AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/ad", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.add(read(exchange.getRequestBody()));
				String answer;
				synchronized (answers) {
					answer = answers.size() > 1 ? answers.removeFirst() : answers.peekFirst();
				}
				reply(exchange, answer == null ? 404 : status, answer == null ? "" : answer);
			}
		});
		server.createContext("/report", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reports.add(read(exchange.getRequestBody()));
				reply(exchange, 200, "{}");
			}
		});
		server.start();
	}

	/** The answers to the next ad requests, in order. */
	public void answer(String... bodies) {
		synchronized (answers) {
			answers.clear();
			for (String body : bodies) {
				answers.add(body);
			}
		}
	}

	/** HTTP status of the ad answers (200 unless set). */
	public void setStatus(int status) {
		this.status = status;
	}

	public String adUrl() {
		return base() + "/ad";
	}

	public String reportUrl() {
		return base() + "/report";
	}

	public void stop() {
		server.stop(0);
	}

	private String base() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
