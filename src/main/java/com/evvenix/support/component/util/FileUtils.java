package com.evvenix.support.component.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.evvenix.AppConstants;
import com.evvenix.GlobalDefine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.Objects;

/**
 * Files of the app: bundled assets, the guide data unpacked on the device, caches, sizes.
 */
public class FileUtils {

    /**
     * Text of a data file by its asset path, e.g. "guide/tblhero/total/total.json". A newer copy
     * unpacked into GlobalDefine.DATA_DIR_ROM by the data update wins over the bundled asset.
     * Throws (NullPointerException naming the path) when there is no readable file of that path.
     */
    public static String getTextFromLocal(Context context, String path) {
        if (GlobalDefine.DATA_DIR_ROM != null) {
            File local = new File(GlobalDefine.DATA_DIR_ROM, path);
            if (local.isFile()) {
                try {
                    return readText(new FileInputStream(local));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Objects.requireNonNull(getTextFromAssets(context, path), path);
    }

    /** Text (UTF-8) of a bundled asset, or null when it cannot be read. */
    public static String getTextFromAssets(Context context, String path) {
        try {
            return readText(context.getAssets().open(path));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Text (UTF-8) of the stream, which is closed afterwards. */
    public static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
    }

    /** Free bytes of the internal storage. */
    public static long getFreeRomSpace() {
        return getAvailableSize(Environment.getDataDirectory().getPath());
    }

    /** Free bytes of the volume holding path; a missing path is measured at its nearest parent. */
    public static long getAvailableSize(String path) {
        if (path == null) {
            return 0;
        }
        File f = new File(path);
        while (f != null && !f.exists()) {
            f = f.getParentFile();
        }
        if (f == null) {
            return 0;
        }
        try {
            return new StatFs(f.getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Makes the folder when it is missing; true when it exists afterwards. */
    public static boolean ensureDirectory(String dir) {
        File f = new File(dir);
        return f.isDirectory() || f.mkdirs();
    }

    /** Deletes everything inside the folder, keeping the folder itself. */
    public static void deleteAllFileInFolder(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteAllFileInFolder(f.getPath());
            }
            f.delete();
        }
    }

    /** Total bytes of the files under dir; 0 when it is missing. */
    public static long getDirSize(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        long size = 0;
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getDirSize(f.getPath()) : f.length();
            }
        }
        return size;
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /** Empties the app's file caches: the cache and image cache folders and the system cache dir. */
    public static void clearCache(Context context) {
        deleteAllFileInFolder(AppConstants.CACHE_PATH);
        deleteAllFileInFolder(AppConstants.IMAGE_CACHE_PATH);
        deleteAllFileInFolder(context.getCacheDir().getPath());
    }

    /**
     * Copies a bundled asset to dest; an asset folder is copied whole into the folder dest.
     * Returns false when something could not be copied.
     */
    public static boolean copyAsset(Context context, String asset, String dest) {
        try {
            String[] children = context.getAssets().list(asset);
            if (children != null && children.length > 0) {
                boolean ok = true;
                for (String child : children) {
                    ok &= copyAsset(context, asset + "/" + child, new File(dest, child).getPath());
                }
                return ok;
            }
            File out = new File(dest);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            InputStream in = context.getAssets().open(asset);
            try {
                OutputStream os = new FileOutputStream(out);
                try {
                    copy(in, os);
                } finally {
                    os.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies an image into the album folder AppConstants.IMAGE_SAVE_PATH and tells the media
     * scanner. Throws when the image or the folder cannot be used.
     */
    public static File saveToAlbum(Context context, File image) throws IOException {
        File dir = new File(AppConstants.IMAGE_SAVE_PATH);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = image.getName();
        if (name.indexOf('.') < 0) {
            name += ".jpg";
        }
        File out = new File(dir, name);
        InputStream in = new FileInputStream(image);
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                copy(in, os);
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(out)));
        return out;
    }

    /**
     * Writes an ffconcat index that plays the mp4 parts in order, as one video, and returns its
     * path (under GlobalDefine.PLAY_INDEX_DIR, named videoId_quality_fileName), or null when there
     * are no parts or it cannot be written.
     */
    public static String buildConcatIndex(List<String> urls, String quality, String videoId, String fileName) {
        if (urls == null || urls.isEmpty()) {
            return null;
        }
        File dir = new File(GlobalDefine.PLAY_INDEX_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File index = new File(dir, videoId + "_" + quality + "_" + fileName);
        try {
            Writer w = new OutputStreamWriter(new FileOutputStream(index), "UTF-8");
            try {
                w.write("ffconcat version 1.0\n");
                for (String url : urls) {
                    w.write("file '" + url + "'\n");
                }
            } finally {
                w.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return index.getPath();
    }
}
