package com.evvenix.support.component.util;

/**
 * Progress of NetworkUtils.downloadFile, called on the downloading thread. total is -1 when the
 * server does not say the length.
 */
public interface DownloadProgressListener {
    void onStart(int total);

    void onProgress(int total, int current);
}
