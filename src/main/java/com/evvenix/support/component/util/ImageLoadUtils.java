package com.evvenix.support.component.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

/**
 * Network images through Universal Image Loader.
 */
public class ImageLoadUtils {

    /** Shows url in imageView with options; type is kept for the callers' image kinds (0: plain). */
    public static void loadImage(int type, String url, ImageView imageView, DisplayImageOptions options,
                                 ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /** True when the image of url is in the memory or the disk cache. */
    public static boolean isCached(String url) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited() || url == null) {
            return false;
        }
        if (!MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty()) {
            return true;
        }
        File file = DiskCacheUtils.findInCache(url, loader.getDiskCache());
        return file != null && file.exists();
    }

    /** True for a URL the image loader can fetch: http, https, file, content, assets or drawable. */
    public static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.toLowerCase();
        return u.startsWith("http://") || u.startsWith("https://") || u.startsWith("file://")
                || u.startsWith("content://") || u.startsWith("assets://") || u.startsWith("drawable://");
    }
}
