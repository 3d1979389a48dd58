package com.altavel.adsdk.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.altavel.adsdk.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches files into DownloadService.DL_PATH on a pool of threads, higher priority first, retrying
 * a failed request retryTime times. Callbacks run on the main thread.
 */
public class DownloadManager {
    private static final AtomicInteger ids = new AtomicInteger();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor pool;
    private final java.util.Set<Task> running = java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<Task, Boolean>());

    private DownloadManager(Builder b) {
        pool = new ThreadPoolExecutor(b.threads, b.threads, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
    }

    public int add(final DownloadRequest request) {
        final int id = ids.incrementAndGet();
        pool.execute(new Task(id, request));
        return id;
    }

    /** Drops queued downloads and interrupts running ones. */
    public void cancelAll() {
        for (Runnable r : pool.getQueue().toArray(new Runnable[0])) pool.remove(r);
        for (Task t : running) t.thread.interrupt();
    }

    private class Task implements Runnable, Comparable<Task> {
        final int id;
        final DownloadRequest request;
        volatile Thread thread;

        Task(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
        }

        @Override
        public int compareTo(Task o) {
            return o.request.priority.ordinal() - request.priority.ordinal();
        }

        @Override
        public void run() {
            thread = Thread.currentThread();
            running.add(this);
            try {
                String error = null;
                for (int attempt = 0; attempt <= request.retryTime; attempt++) {
                    if (attempt > 0) {
                        post(new Runnable() {
                            public void run() { request.callback.onRetry(id); }
                        });
                        Thread.sleep(request.retryIntervalMs);
                    }
                    try {
                        final String path = fetch();
                        post(new Runnable() {
                            public void run() { request.callback.onSuccess(id, path); }
                        });
                        return;
                    } catch (java.io.IOException e) {
                        error = String.valueOf(e.getMessage());
                    }
                }
                final String message = error;
                post(new Runnable() {
                    public void run() { request.callback.onFailure(id, -1, message); }
                });
            } catch (InterruptedException e) {
                // cancelled
            } finally {
                running.remove(this);
            }
        }

        private String fetch() throws java.io.IOException, InterruptedException {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            try {
                if (conn.getResponseCode() / 100 != 2) throw new java.io.IOException("http " + conn.getResponseCode());
                final long total = conn.getContentLength();
                post(new Runnable() {
                    public void run() { request.callback.onStart(id, total); }
                });
                String name = Uri.parse(request.url).getLastPathSegment();
                File dir = new File(DownloadService.DL_PATH);
                dir.mkdirs();
                File file = new File(dir, name == null || name.isEmpty() ? "download_" + id : name);
                long written = 0, last = System.currentTimeMillis();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        if (Thread.interrupted()) throw new InterruptedException();
                        out.write(buf, 0, n);
                        written += n;
                        if (System.currentTimeMillis() - last >= request.progressIntervalMs) {
                            last = System.currentTimeMillis();
                            final long w = written;
                            post(new Runnable() {
                                public void run() { request.callback.onProgress(id, w, total); }
                            });
                        }
                    }
                }
                return file.getAbsolutePath();
            } finally {
                conn.disconnect();
            }
        }

        private void post(Runnable r) {
            if (request.callback != null) main.post(r);
        }
    }

    public static class Builder {
        private int threads = 1;

        public Builder context(Context context) {
            return this;
        }

        public Builder threadPoolSize(int size) {
            this.threads = size;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
