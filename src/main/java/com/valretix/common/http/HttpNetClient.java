package com.valretix.common.http;

import com.valretix.common.http.builder.Request;
import com.valretix.common.http.core.call.Call;

/**
 * The SDK's small HTTP client over HttpURLConnection: each call runs on a worker thread and
 * hands its result to the Callback there.
 */
public class HttpNetClient {
    private int mTimeoutMillis = 15000;

    public Call newCall(Request request) {
        return new Call(request, mTimeoutMillis);
    }

    /** A GET of the url. */
    public Call newCall(String url) {
        return newCall(new Request.Builder().url(url).build());
    }
}
