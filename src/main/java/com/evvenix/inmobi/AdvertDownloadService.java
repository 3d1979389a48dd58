/*
 * Downloads an APK from a URL passed in the start intent through the system DownloadManager, then
 * opens the package installer when the download finishes. onStartCommand stores url and title and
 * registers a completion receiver. startDownload then enqueues the request and stores downloadId,
 * which the receiver later uses to query the result. The service stops itself once the receiver
 * has handled a completion broadcast.
 */
package com.evvenix.inmobi;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;

public class AdvertDownloadService extends Service {

    private String url;
    private String title;

    private static final String URL_KEY = "url";
    private static final String TITLE_KEY = "title";
    private long downloadId;
    private DownloadManager downloadManager;
    private BroadcastReceiver completeReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY, a restarted service can receive a null intent; the fields then keep
        // their current values, and an empty url enqueues nothing.
        if (intent != null) {
            url = intent.getStringExtra(URL_KEY);
            title = intent.getStringExtra(TITLE_KEY);
        }
        // Any earlier receiver is unregistered before a new one is made, so repeated starts never
        // leave two receivers registered.
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
        }
        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Cursor c = null;
                try {
                    // The query uses the stored downloadId, which each later start overwrites, so
                    // only the most recent download is checked.
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                    c = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).query(query);
                    if (c != null && c.moveToFirst()) {
                        int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW);
                            File file = new File(Uri.parse(c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))).getPath());
                            if (file.exists()) {
                                intent1.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                // NEW_TASK is needed because the activity is started from a
                                // service context rather than from an activity.
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent1);
                            }
                        }
                    }
                } catch (Exception e) {
                    stopSelf();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                // This runs after both success and failure, so a single completion broadcast ends
                // the service.
                stopSelf();
            }
        };
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        startDownload();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(completeReceiver);
        super.onDestroy();
    }

    private void startDownload() {
        if (!TextUtils.isEmpty(url)) {
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Every download is saved under the same tempApp.apk name in the app's external
            // Downloads directory.
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "tempApp.apk");
            request.setMimeType("application/vnd.android.package-archive");
            if (!TextUtils.isEmpty(title))
                request.setTitle(title);
            downloadId = downloadManager.enqueue(request);
        }
    }
}
