/*
 * Keeps a size-bounded LRU map from keys to local file paths and deletes the file behind a path
 * when its entry leaves the map, whether by eviction, removal or replacement.
 */
package com.evvenix.module.sns.tim.cache;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.io.File;

public class FileLruCache extends LruCache<String, String> {
    public FileLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, String oldValue, String newValue) {
        deleteFile(evicted, key, oldValue, newValue);
    }

    /**
     * 程序删除指定文件
     *
     * @param evicted
     * @param key
     * @param oldValue 存在文件的途径
     * @param newValue
     */
    protected void deleteFile(boolean evicted, String key, String oldValue, String newValue) {
        // Replacing an entry with the same path keeps the file, since it is still referenced.
        if (!TextUtils.isEmpty(oldValue) && !oldValue.equals(newValue)) {
            File file = new File(oldValue);
            if (file.exists() && file.isFile()) {//文件是否存在
                file.delete();//文件删除
            }
        }
    }
}
