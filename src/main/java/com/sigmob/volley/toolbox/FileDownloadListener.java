package com.sigmob.volley.toolbox;

/**
 * Events of a download: done, cancelled, failed (the item's error set), and progress.
 */
public interface FileDownloadListener {
    void onSuccess(DownloadItem request);

    void onCancel(DownloadItem request);

    void onErrorResponse(DownloadItem request);

    void onProgress(DownloadItem request, long current, long max);
}
