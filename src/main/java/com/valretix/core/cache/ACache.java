package com.valretix.core.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A small disk cache: each key is one file in the app's cache folder holding the value and its
 * expiry; the oldest files go when the size or count limit is passed.
 */
final class ACache {
    private static ACache sInstance;
    private final File mDir;
    private final long mMaxSize;
    private final int mMaxCount;

    private ACache(File dir, long maxSize, int maxCount) {
        mDir = dir;
        mMaxSize = maxSize;
        mMaxCount = maxCount;
        mDir.mkdirs();
    }

    static synchronized ACache get(Context context, long maxSize, int maxCount) {
        if (sInstance == null) {
            sInstance = new ACache(new File(context.getCacheDir(), "ACache"), maxSize, maxCount);
        }
        return sInstance;
    }

    private File file(String key) {
        return new File(mDir, String.valueOf(key.hashCode()) + "_" + key.length());
    }

    void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /** Keeps value for saveTime seconds (for ever when saveTime is not positive). */
    synchronized void put(String key, Serializable value, int saveTime) {
        long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : Long.MAX_VALUE;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(expiry);
            out.writeObject(value);
        } catch (Exception e) {
            file(key).delete();
        }
        trim();
    }

    synchronized Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            if (in.readLong() < System.currentTimeMillis()) {
                f.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            f.delete();
            return null;
        }
    }

    String getAsString(String key) {
        Object o = getAsObject(key);
        return o instanceof String ? (String) o : null;
    }

    synchronized boolean remove(String key) {
        return file(key).delete();
    }

    private void trim() {
        File[] files = mDir.listFiles();
        if (files == null) return;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = 0;
        for (File f : files) size += f.length();
        for (int i = 0; i < files.length && (files.length - i > mMaxCount || size > mMaxSize); i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }
}
