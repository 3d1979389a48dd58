package com.evvenix.support.lib.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from the media store, newest first, grouped by folder.
 */
public class AlbumHelper {
    private static final AlbumHelper INSTANCE = new AlbumHelper();
    private ContentResolver resolver;
    private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
    private final List<ImageItem> images = new ArrayList<ImageItem>();
    private boolean loaded;

    public static AlbumHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    /** The folders; refresh reads the media store again. */
    public synchronized List<ImageBucket> getBuckets(boolean refresh) {
        load(refresh);
        return new ArrayList<ImageBucket>(buckets.values());
    }

    /** Every picture; refresh reads the media store again. */
    public synchronized List<ImageItem> getImageList(boolean refresh) {
        load(refresh);
        return new ArrayList<ImageItem>(images);
    }

    private synchronized void load(boolean refresh) {
        if (loaded && !refresh) {
            return;
        }
        buckets.clear();
        images.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = resolver == null ? null : resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ImageItem item = new ImageItem();
                    item.imageId = cursor.getString(0);
                    item.imagePath = cursor.getString(1);
                    String name = cursor.getString(2);
                    ImageBucket bucket = buckets.get(name);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = name;
                        buckets.put(name, bucket);
                    }
                    bucket.images.add(item);
                    images.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        loaded = true;
    }
}
