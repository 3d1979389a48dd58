package com.evvenix.dowaload.multiplex.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs MttRequests over HttpURLConnection. Redirects are handed back to the caller, which follows
 * them itself. One requester serves one request; close it when done.
 */
public class Requester {
    private int readTimeout = 30000;
    private boolean wwwRequest;
    private HttpURLConnection connection;

    public void setIsWWWRequest(boolean www) {
        wwwRequest = www;
    }

    public void setReadTimeout(int millis) {
        if (millis > 0) {
            readTimeout = millis;
        }
    }

    public MttResponse execute(MttRequest request) throws IOException {
        connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(readTimeout);
        if (request.getReferer() != null) {
            connection.setRequestProperty("Referer", request.getReferer());
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        int code = connection.getResponseCode();
        InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new MttResponse(code, connection.getHeaderField("Location"), connection.getContentType(),
                connection.getHeaderField("Content-Disposition"), connection.getHeaderField("ETag"),
                connection.getContentLengthLong(), body == null ? null : new MttInputStream(body));
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
