package com.sigmob.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sigmob.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The Volley request of one download: writes the body to the item's filePath on the network
 * thread, then tells the listener on the main thread. Cancelling it tells the listener too.
 */
public class FileDownloadRequest extends Request<String> {
    private final DownloadItem download;
    private final FileDownloadListener listener;

    FileDownloadRequest(DownloadItem download, FileDownloadListener listener) {
        super(Method.GET, download.url, null);
        this.download = download;
        this.listener = listener;
        setShouldCache(download.shouldCache);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        File file = new File(download.filePath);
        File tmp = new File(download.filePath + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(response.data);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
        if (!tmp.renameTo(file)) return Response.error(new ParseError(new java.io.IOException("rename " + file)));
        return Response.success(download.filePath, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String path) {
        File file = new File(path);
        listener.onProgress(download, file.length(), file.length());
        listener.onSuccess(download);
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        download.error = new VolleyError(error);
        listener.onErrorResponse(download);
    }

    @Override
    public void cancel() {
        super.cancel();
        listener.onCancel(download);
    }
}
