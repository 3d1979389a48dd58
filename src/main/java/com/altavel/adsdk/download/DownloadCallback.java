package com.altavel.adsdk.download;

/**
 * Events of one download, by the id DownloadManager.add returned.
 */
public interface DownloadCallback {
    void onStart(int downloadId, long totalBytes);

    void onRetry(int downloadId);

    void onProgress(int downloadId, long bytesWritten, long totalBytes);

    void onSuccess(int downloadId, String filePath);

    void onFailure(int downloadId, int errorCode, String errorMessage);
}
