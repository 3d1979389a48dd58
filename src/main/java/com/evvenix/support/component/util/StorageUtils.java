package com.evvenix.support.component.util;

import android.content.Context;
import android.os.Environment;

import com.evvenix.GlobalDefine;

import java.io.File;
import java.util.ArrayList;

/**
 * Where downloaded videos are kept: the storage volumes and the app's video folder on them.
 */
public class StorageUtils {

    /** Root paths of the mounted storage volumes, the primary one first. */
    public static ArrayList<String> getStoragePaths(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getPath();
                int index = path.indexOf("/Android/");
                paths.add(index > 0 ? path.substring(0, index) : path);
            }
        }
        return paths;
    }

    public static String getPrimaryStoragePath(Context context) {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** The video folder relative to a volume root, e.g. "/AppName/video/". */
    public static String getDownloadDirName(Context context) {
        return getVideoDir(GlobalDefine.APP_PATH_NAME);
    }

    public static String getVideoDir(String appPathName) {
        return "/" + appPathName + "/video/";
    }

    /** The chosen save path, or when none is chosen the video folder on the primary volume. */
    public static String getSavePath(String appPathName, String savedPath) {
        if (savedPath != null && savedPath.length() > 0) {
            return savedPath;
        }
        return Environment.getExternalStorageDirectory().getPath() + getVideoDir(appPathName);
    }
}
