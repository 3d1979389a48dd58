package com.valretix.common.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileUtil {
    private FileUtil() {
    }

    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null) return false;
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    public static List<File> listFilesInDir(String dirPath, boolean isRecursive) {
        return dirPath == null ? null : listFilesInDir(new File(dirPath), isRecursive);
    }

    /** Files and folders in dir (recursing into folders when asked), null when dir is no folder. */
    public static List<File> listFilesInDir(File dir, boolean isRecursive) {
        if (dir == null || !dir.isDirectory()) return null;
        List<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                list.add(f);
                if (isRecursive && f.isDirectory()) {
                    List<File> sub = listFilesInDir(f, true);
                    if (sub != null) list.addAll(sub);
                }
            }
        }
        return list;
    }

    /** Deletes everything inside the folder, keeping the folder. */
    public static boolean deleteFilesInDir(String dirPath) {
        File dir = dirPath == null ? null : new File(dirPath);
        if (dir == null || !dir.isDirectory()) return false;
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    ok &= deleteFilesInDir(f.getPath());
                }
                ok &= f.delete();
            }
        }
        return ok;
    }
}
