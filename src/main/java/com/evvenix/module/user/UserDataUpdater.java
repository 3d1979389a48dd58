package com.evvenix.module.user;

import android.content.Context;

import com.evvenix.BaseCache;

/**
 * The app's entry to the game data update: runs DataUpdateManager's check and download, and once
 * new data is unpacked clears the data cache given to init, so that it is read again.
 */
public class UserDataUpdater {

    /** What the caller hears of a check; the return values are the caller's own. */
    public interface UpdateCallback {
        boolean onCheckStart();

        boolean onUpdateSuccess();

        boolean onUpdateFailed();

        boolean onAppVersionTooLow();

        boolean onLatestVersion();
    }

    private static final UserDataUpdater INSTANCE = new UserDataUpdater();

    private BaseCache dataCache;

    public static UserDataUpdater getInstance() {
        return INSTANCE;
    }

    public void init(BaseCache dataCache) {
        this.dataCache = dataCache;
    }

    /** Checks for new data and updates it, telling no one. */
    public static void update(Context context) {
        checkDataUpdate(context, null);
    }

    public static void checkDataUpdate(Context context, final UpdateCallback callback) {
        DataUpdateManager.checkUpdate(context, new DataUpdateManager.DataUpdateInterface() {
            @Override
            public boolean onUpdateStart() {
                return callback != null && callback.onCheckStart();
            }

            @Override
            public boolean onUpdateError() {
                return callback != null && callback.onUpdateFailed();
            }

            @Override
            public boolean onUpdateFinish() {
                if (INSTANCE.dataCache != null) {
                    INSTANCE.dataCache.clear();
                }
                return callback != null && callback.onUpdateSuccess();
            }

            @Override
            public boolean onUpdateRequireApp() {
                return callback != null && callback.onAppVersionTooLow();
            }

            @Override
            public boolean onNoUpdate() {
                return callback != null && callback.onLatestVersion();
            }
        });
    }
}
