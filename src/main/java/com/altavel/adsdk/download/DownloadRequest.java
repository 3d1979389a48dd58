package com.altavel.adsdk.download;

import java.util.concurrent.TimeUnit;

/**
 * One file to fetch, with its retries and progress interval.
 */
public class DownloadRequest {
    final String url;
    final DownloadCallback callback;
    final int retryTime;
    final long retryIntervalMs;
    final long progressIntervalMs;
    final Priority priority;

    private DownloadRequest(Builder b) {
        url = b.url;
        callback = b.callback;
        retryTime = b.retryTime;
        retryIntervalMs = b.retryIntervalMs;
        progressIntervalMs = b.progressIntervalMs;
        priority = b.priority;
    }

    public static class Builder {
        private String url;
        private DownloadCallback callback;
        private int retryTime;
        private long retryIntervalMs;
        private long progressIntervalMs = 1000;
        private Priority priority = Priority.NORMAL;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder retryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            this.retryIntervalMs = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            this.progressIntervalMs = unit.toMillis(interval);
            return this;
        }

        public Builder priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
