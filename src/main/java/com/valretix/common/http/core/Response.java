package com.valretix.common.http.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class Response {
    private final HttpURLConnection connection;
    private String body;

    public Response(HttpURLConnection connection) {
        this.connection = connection;
    }

    /** Throws (the IOException as cause) when the request gets no answer, so Call reports a failure. */
    public int getCode() {
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Map<String, List<String>> getHeaders() {
        return connection.getHeaderFields();
    }

    public int getContentLength() {
        return connection.getContentLength();
    }

    /** The body stream (the error stream for 4xx/5xx). */
    public InputStream toStream() {
        try {
            return getCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** The whole body as UTF-8 text, read once; null when it can't be read. */
    public synchronized String getBody() {
        if (body == null) {
            InputStream in = toStream();
            if (in == null) return null;
            try (InputStream is = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return null;
            }
        }
        return body;
    }

    public void close() {
        connection.disconnect();
    }
}
