package com.androlua;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Brings the player data script up to date in the background, with the request params given
 * under the "param" extra, then stops.
 */
public class LuaDownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Serializable extra = intent != null ? intent.getSerializableExtra("param") : null;
        final HashMap<String, String> params = extra instanceof HashMap
                ? (HashMap<String, String>) extra : new HashMap<String, String>();
        new Thread(new Runnable() {
            public void run() {
                new LuaDao(null, LuaDownloadService.this).updateScript(params);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }
}
