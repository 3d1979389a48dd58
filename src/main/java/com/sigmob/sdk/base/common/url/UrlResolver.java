package com.sigmob.sdk.base.common.url;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

/** Follows a URL's HTTP redirects (at most 10) off the main thread and reports the last one. */
public class UrlResolver {
    public static void resolve(final String url, final UrlResolveCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String current = url;
                try {
                    for (int i = 0; i < 10; i++) {
                        HttpURLConnection conn = (HttpURLConnection) new URL(current).openConnection();
                        conn.setInstanceFollowRedirects(false);
                        conn.setRequestMethod("HEAD");
                        int code = conn.getResponseCode();
                        String location = conn.getHeaderField("Location");
                        conn.disconnect();
                        if (code / 100 != 3 || location == null) break;
                        current = new URL(new URL(current), location).toString();
                    }
                    final String resolved = current;
                    main.post(new Runnable() {
                        public void run() { callback.onUrlLoaded(resolved); }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() { callback.onUrlError(url, e); }
                    });
                }
            }
        }).start();
    }
}
