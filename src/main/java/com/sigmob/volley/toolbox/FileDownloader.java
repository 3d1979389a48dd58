package com.sigmob.volley.toolbox;

import com.android.volley.RequestQueue;
import com.sigmob.sdk.base.network.RequestQueueHolder;

/** The downloader: download(request, listener) queues the download and returns it. */
public class FileDownloader {
    public FileDownloadRequest download(DownloadItem request, FileDownloadListener listener) {
        FileDownloadRequest task = new FileDownloadRequest(request, listener);
        RequestQueue queue = RequestQueueHolder.getRequestQueue();
        if (queue == null) {
            request.error = new com.sigmob.volley.VolleyError(new com.android.volley.VolleyError("SDK not started"));
            listener.onErrorResponse(request);
        } else {
            queue.add(task);
        }
        return task;
    }
}
