/*
 * Stand-in for sigmob's ad server (not the real service): a small HTTP server on this machine.
 * GET /strategy answers with the next protobuf StrategyResponse the run handed over with
 * addResponse (strategies plus the placement's ads), or code 1 when none is left; GET /files/NAME
 * serves the bytes given to putFile; POST /log (events) and any other request (tracking URLs)
 * answer "ok". Every request is recorded as "METHOD path?query body". sdkConfig() points the SDK
 * at this server.
 */
package com.sigmob.stub;

import com.sigmob.sdk.base.models.ssp.pb.CommonEndpointsConfig;
import com.sigmob.sdk.base.models.ssp.pb.RvConfig;
import com.sigmob.sdk.base.models.ssp.pb.RvEndpointsConfig;
import com.sigmob.sdk.base.models.ssp.pb.SdkConfig;
import com.sigmob.sdk.base.models.ssp.pb.SdkConfig$Builder;
import com.sigmob.sdk.base.models.ssp.pb.StrategyResponse;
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

public class SigmobAdServer implements HttpHandler {
    private final HttpServer server;
    private final Queue<StrategyResponse> responses = new ConcurrentLinkedQueue<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public SigmobAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public SdkConfig sdkConfig() {
        return new SdkConfig$Builder()
                .endpoints(new CommonEndpointsConfig.Builder().log(url("/log")).build())
                .rv(new RvConfig.Builder().endpoints(new RvEndpointsConfig(url("/ads"), url("/strategy"))).build())
                .build();
    }

    public void addResponse(StrategyResponse response) {
        responses.add(response);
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
        if (path.equals("/strategy")) {
            StrategyResponse r = responses.poll();
            if (r == null) r = new StrategyResponse(1, "no ad", new ArrayList<>(), "", new ArrayList<>());
            answer = StrategyResponse.ADAPTER.encode(r);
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
