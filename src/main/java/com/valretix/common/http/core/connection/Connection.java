package com.valretix.common.http.core.connection;

import com.valretix.common.http.builder.Request;
import com.valretix.common.http.core.Response;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Opens one HttpURLConnection for a Request and sends its headers and body. */
public final class Connection {
    public enum Method {
        GET, POST
    }

    private Connection() {
    }

    public static Response open(Request request, int timeoutMillis) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        conn.setConnectTimeout(timeoutMillis);
        conn.setReadTimeout(timeoutMillis);
        conn.setRequestMethod(request.getMethod().name());
        for (Map.Entry<String, String> h : request.getHeaders().toMap().entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        if (request.getMethod() == Method.POST && request.getContent() != null) {
            byte[] body = request.getContent().intoBytes();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", request.getContent().getContentType());
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body);
            }
        }
        return new Response(conn);
    }
}
