/*
 * Stand-in for the async HTTP client (the player's copy of android-async-http): runs each GET
 * on a worker thread through HttpURLConnection and answers the handler on the main thread.
 */
package com.evvenix.anzoplayer.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsyncHttpClient {
    private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Context, List<Future<?>>> requests = new HashMap<Context, List<Future<?>>>();

    public void get(Context context, final String url, RequestParams params, final TextHttpResponseHandler handler) {
        final String fullUrl = params == null || params.getParamString().isEmpty() ? url
                : url + (url.contains("?") ? "&" : "?") + params.getParamString();
        final String key = handler.getCacheKey();
        synchronized (CACHE) {
            Object[] hit = key == null ? null : CACHE.get(key);
            if (hit != null && System.currentTimeMillis() < (Long) hit[0]) {
                handler.onSuccess(200, (String) hit[1]);
                return;
            }
        }
        Future<?> f = pool.submit(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                String body = null;
                Throwable error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    body = out.toString("UTF-8");
                    conn.disconnect();
                } catch (Exception e) {
                    error = e;
                }
                final int code = status;
                final String text = body;
                final Throwable t = error;
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (t == null && code < 300) {
                            if (key != null && handler.getExpiredSeconds() > 0) {
                                synchronized (CACHE) {
                                    CACHE.put(key, new Object[]{System.currentTimeMillis() + handler.getExpiredSeconds() * 1000L, text});
                                }
                            }
                            handler.onSuccess(code, text);
                        } else {
                            handler.onFailure(code, text, t);
                        }
                    }
                });
            }
        });
        synchronized (requests) {
            List<Future<?>> list = requests.get(context);
            if (list == null) {
                list = new ArrayList<Future<?>>();
                requests.put(context, list);
            }
            list.add(f);
        }
    }

    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        synchronized (requests) {
            List<Future<?>> list = requests.remove(context);
            if (list != null) {
                for (Future<?> f : list) {
                    f.cancel(mayInterruptIfRunning);
                }
            }
        }
    }
}
