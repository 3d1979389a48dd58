/*
 * Stand-in for the valretix SDK's ad server (not the real service): a small HTTP server on this machine
 * that answers from the files of the folder the run hands it.
 * POST /adx/v2/intergration and POST /adx/v2/dsp answer with the file "intergration_T_B.json" or
 * "dsp_T_B.json" (T the request's adType, B the blockId of its first imp), else "intergration_T.json"
 * or "dsp_T.json": each a whole answer {ret, msg, devMode, data}; with none, ret 3003 (no config).
 * POST /adx/v2/stat answers ret 0. GET /NAME serves the folder's file NAME (creatives, templates,
 * videos), honouring "Range: bytes=N-"; a missing one is 404; GET / answers the server time (its
 * Date header). Any other request (tracking posts) answers "ok". Every request is recorded as "METHOD path body".
 * configHost() is the base url the SDK's config and stat host settings take.
 */
package com.valretix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValretixAdServer implements HttpHandler {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final HttpServer server;
    private final File dir;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public ValretixAdServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String configHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The requests so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(method + " " + path + " " + body);
        try {
            if ("POST".equals(method) && (path.endsWith("/adx/v2/intergration") || path.endsWith("/adx/v2/dsp"))) {
                String kind = path.endsWith("/dsp") ? "dsp" : "intergration";
                send(exchange, 200, "application/json", config(kind, body).getBytes(StandardCharsets.UTF_8), 0);
            } else if ("POST".equals(method) && path.endsWith("/adx/v2/stat")) {
                send(exchange, 200, "application/json", "{\"ret\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8), 0);
            } else if ("GET".equals(method) && path.length() > 1 && new File(dir, path.substring(1)).isFile()) {
                byte[] data = Files.readAllBytes(new File(dir, path.substring(1)).toPath());
                String range = exchange.getRequestHeaders().getFirst("Range");
                Matcher m = range != null ? RANGE.matcher(range) : null;
                long from = m != null && m.find() ? Long.parseLong(m.group(1)) : -1;
                if (from >= data.length) {
                    send(exchange, 416, "text/plain", new byte[0], 0);
                } else if (from >= 0) {
                    exchange.getResponseHeaders().set("Content-Range",
                            "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                    send(exchange, 206, "application/octet-stream", data, (int) from);
                } else {
                    send(exchange, 200, "application/octet-stream", data, 0);
                }
            } else if ("GET".equals(method) && path.length() > 1) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), 0);
            } else {
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8), 0);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), 0);
        }
    }

    private String config(String kind, String body) throws Exception {
        JSONObject request = new JSONObject(body);
        int adType = request.optInt("adType");
        JSONArray imp = request.optJSONArray("imp");
        String blockId = imp != null && imp.length() > 0 ? imp.getJSONObject(0).optString("blockId") : "";
        File file = new File(dir, kind + "_" + adType + "_" + blockId + ".json");
        if (blockId.isEmpty() || !file.isFile()) file = new File(dir, kind + "_" + adType + ".json");
        if (!file.isFile()) return "{\"ret\":3003,\"msg\":\"no config for ad type " + adType + "\"}";
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data, int offset) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        int length = data.length - offset;
        exchange.sendResponseHeaders(code, length > 0 ? length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (length > 0) out.write(data, offset, length);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
