package com.valretix.common.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

/** The system DownloadManager with a status lookup by download id. */
public class DownloadManagerPro {
    private final DownloadManager mDownloadManager;

    public DownloadManagerPro(Context context) {
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public long enqueue(DownloadManager.Request request) {
        return mDownloadManager.enqueue(request);
    }

    /** The DownloadManager.STATUS_* of the download, -1 when it is unknown. */
    public int getStatusById(long downloadId) {
        return getInt(downloadId, DownloadManager.COLUMN_STATUS);
    }

    private int getInt(long downloadId, String column) {
        try (Cursor c = mDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (c != null && c.moveToFirst()) return c.getInt(c.getColumnIndexOrThrow(column));
        } catch (Exception ignore) {
        }
        return -1;
    }
}
