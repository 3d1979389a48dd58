/*
 * Copies startup configuration into static fields of URLHelper and GlobalDefine. The URL setters
 * ignore an empty string and keep the current value, and a null argument throws
 * NullPointerException. initAppPathName derives every working directory from one root under
 * external storage. It must run after BaseApplication.mContext is set, because it reads the
 * internal files directory and display metrics.
 */
package com.evvenix.base;

import android.os.Environment;

import com.evvenix.GlobalDefine;
import com.evvenix.ui.BaseApplication;

public class InitHelper {

    public static void initServerUrl(String serverUrl) {
        // An empty string leaves the existing URL unchanged.
        if (!serverUrl.equals("")) {
            URLHelper.RD_TEST_API_URL = serverUrl;
        }
    }

    public static void initLuaUrl(String luaUrl) {
        if (!luaUrl.equals("")) {
            URLHelper.LUA_API_URL = luaUrl;
        }
    }

    public static void initUcmUrl(String ucmUrl) {
        if (!ucmUrl.equals("")) {
            URLHelper.UCM_API_URL = ucmUrl;
        }
    }

    public static void initAppName(String appName) {
        GlobalDefine.APP_NAME = appName;
    }

    public static void initAppPathName(String appPathName) {
        GlobalDefine.APP_PATH_NAME = appPathName;
        // With appPathName "demo" and storage root R, APP_PATH is R/demo/, IMAGE_DIR is
        // R/demo/image/ and VERSION_IMAGE_DIR is R/demo/image/version/.
        GlobalDefine.APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + appPathName + "/";

        GlobalDefine.IMAGE_DIR = GlobalDefine.APP_PATH + "image/";
        GlobalDefine.VERSION_IMAGE_DIR = GlobalDefine.IMAGE_DIR + "version/";
        GlobalDefine.JSON_DIR = GlobalDefine.APP_PATH + "json/";
        GlobalDefine.CACHE_DIR = GlobalDefine.APP_PATH + "cache/";
        // The database and data directories sit beside the app's internal files directory, not
        // under external storage.
        GlobalDefine.DB_DIR = BaseApplication.mContext.getFilesDir().getParent() + "/databases/";
        GlobalDefine.DATA_DIR_ROM = BaseApplication.mContext.getFilesDir().getParent() + "/data/";
        GlobalDefine.TMP_DIR = GlobalDefine.APP_PATH + ".temp/";

        GlobalDefine.PHOTO_FILE_TMP = GlobalDefine.CACHE_DIR + "photo.tmp";
        // PHOTO_FILE holds the same value as CACHE_DIR, a directory path.
        GlobalDefine.PHOTO_FILE = GlobalDefine.APP_PATH + "cache/";

        GlobalDefine.PLAY_INDEX_DIR = GlobalDefine.APP_PATH + "index/";
        GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR = GlobalDefine.APP_PATH + "Video/";
        GlobalDefine.AUDIO_DIR = GlobalDefine.APP_PATH + "audio/";
        GlobalDefine.TALENT_DIR = GlobalDefine.APP_PATH + "talent/";

        GlobalDefine.DOWNLOAD_DIR = GlobalDefine.APP_PATH + "download/";

        // Integer division; for example densityDpi 480 gives a FACE_SIZE of 80.
        GlobalDefine.FACE_SIZE = BaseApplication.mContext.getResources().getDisplayMetrics().densityDpi / 6;

    }

    /**
     * FontGradientHelper applies gradients only when this value is exactly "show".
     */
    public static void initFontGradient(String fontGradient) {
        GlobalDefine.FontGradient = fontGradient;
    }
}
