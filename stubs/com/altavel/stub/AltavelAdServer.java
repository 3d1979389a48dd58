/*
 * Stand-in for the altavel/calbetor ad server (not the real service): a small HTTP server on this
 * machine. POST /x (the JSON ad request) answers with the next ad JSON the run handed over with
 * addAd, or {"res":1,"msg":"no ad"}; GET /files/NAME serves the bytes given to putFile; any other
 * request (the report URLs) answers "ok". Every request is recorded as "METHOD path?query body".
 */
package com.altavel.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

public class AltavelAdServer implements HttpHandler {
    private final HttpServer server;
    private final Queue<String> ads = new ConcurrentLinkedQueue<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public AltavelAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** URL of a path on this server, e.g. url("/x") for AltavelAdAPI.setXUrl. */
    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public void addAd(String adJson) {
        ads.add(adJson);
    }

    public void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        String path = ex.getRequestURI().getPath();
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body.toString("UTF-8"));
        byte[] answer;
        int code = 200;
        if (path.equals("/x")) {
            String ad = ads.poll();
            answer = (ad != null ? ad : "{\"res\":1,\"msg\":\"no ad\"}").getBytes("UTF-8");
        } else if (path.startsWith("/files/")) {
            answer = files.get(path.substring(7));
            if (answer == null) {
                code = 404;
                answer = new byte[0];
            }
        } else {
            answer = "ok".getBytes("UTF-8");
        }
        ex.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }
}
