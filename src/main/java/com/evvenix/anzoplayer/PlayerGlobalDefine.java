/*
 * Fixes the player's storage paths and local server address when the class loads; APP_PATH is read
 * once from external storage, and the cache directories derive from it.
 */
package com.evvenix.anzoplayer;

import android.os.Environment;

public class PlayerGlobalDefine {
    //播放器数据根目录
    public static final String APP_PATH = Environment.getExternalStorageDirectory().
            getPath() + "/AnZoLOL/";
    public static final int LOCAL_SERVER_PORT = 18889;
    public static final String CACHE_VIDEO_DIR = APP_PATH + "vcache/";
    public static final String CACHE_M3U8_INDEX = APP_PATH + "m3u8/";
    public static final String LOCAL_SERVER_ADDRESS = "http://localhost:" + LOCAL_SERVER_PORT + "/";
    public static String LOCAL_SERVER_ROOT_PATH = "";
}
