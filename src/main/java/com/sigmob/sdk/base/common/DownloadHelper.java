package com.sigmob.sdk.base.common;

import android.content.Context;
import android.os.Environment;

import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.volley.toolbox.DownloadItem;
import com.sigmob.volley.toolbox.FileType;
import com.sigmob.volley.toolbox.FileDownloadListener;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads an ad's app into the app's download folder and logs how it went.
 */
public class DownloadHelper {
    private static final Set<String> running = new HashSet<>();

    public static void reportError(BaseAdUnit unit, String eventType, final String message) {
        EventManager.getInstance().trackEvent(unit, "5", unit.getAd_type(), unit.getAdslot_id(), eventType,
                new HashMap<String, String>() {{
                    put("error_message", message);
                }});
    }

    public static synchronized boolean isDownloading(Context context, String url) {
        return url != null && running.contains(url);
    }

    public static void startDownload(Context context, final String url, final BaseAdUnit unit) {
        synchronized (DownloadHelper.class) {
            if (!running.add(url)) return;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        DownloadItem request = new DownloadItem();
        request.url = url;
        request.type = FileType.OTHER;
        request.filePath = new File(dir == null ? context.getCacheDir() : dir, Integer.toHexString(url.hashCode()) + ".apk").getAbsolutePath();
        EventManager.getInstance().trackEvent(unit, "5", unit.getAd_type(), unit.getAdslot_id(), EventType.DOWNLOAD_START.getValue(), null);
        Networking.getDownloader().download(request, new FileDownloadListener() {
            @Override
            public void onSuccess(DownloadItem request) {
                done(url);
            }

            @Override
            public void onCancel(DownloadItem request) {
                done(url);
            }

            @Override
            public void onErrorResponse(DownloadItem request) {
                done(url);
                reportError(unit, EventType.DOWNLOAD_START.getValue(), request.error.getMessage());
            }

            @Override
            public void onProgress(DownloadItem request, long current, long max) {
            }
        });
    }

    private static synchronized void done(String url) {
        running.remove(url);
    }
}
