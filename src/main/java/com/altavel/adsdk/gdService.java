package com.altavel.adsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Second way into DownloadService: hands its start command on unchanged.
 */
public class gdService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            startService(new Intent(intent).setClass(this, DownloadService.class));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
