/*
 * Singleton that downloads a url into a file path through HttpHelper's range download and forwards
 * each callback to the caller's listener. A set of in-flight urls stops the same url being fetched
 * twice at once; the url leaves the set when its download completes or fails.
 */
package com.valretix.adx.cache;

import android.text.TextUtils;

import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.common.utils.LogUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Download the cache files such as video, html and ad image.
 * <p>
 * A url that is already being downloaded is not downloaded again.
 */
public class CacheDownloadManager {

    private static final String TAG = "ValretixAds_CacheDownloadManager";

    private static volatile CacheDownloadManager INSTANCE;

    /**
     * Urls with a download in progress. They are added before starting and removed in the
     * completion and failure callbacks, so a later request for a finished url can start again.
     */
    private Set<String> mUrlSet;

    private CacheDownloadManager() {
        mUrlSet = new HashSet<>();
    }

    public static CacheDownloadManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CacheDownloadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CacheDownloadManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Download a file from the url, and save in the path.
     */
    public void download(final String url, String path, final DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onDownloadFailed("Failed to download file, url is empty.");
            }
            return;
        }
        final File file = new File(path);
        // A url already in the set is ignored: no new download starts and this caller's listener
        // gets no callback, even if a different path was given.
        if (!mUrlSet.contains(url)) {
            LogUtil.d(TAG, "url set contain url-->" + url);
            mUrlSet.add(url);
            // An existing target file counts as done: the url is released at once and the listener
            // completes on the calling thread.
            if (file.exists()) {
                LogUtil.d(TAG, "file has been exist");
                mUrlSet.remove(url);
                if (listener != null) {
                    listener.onDownloadCompleted();
                }
            } else {
                LogUtil.d(TAG, "url set contain url start download-->" + url);
                // The wrapper releases the url before forwarding completion or failure, so a
                // listener that retries in its callback is not blocked.
                HttpHelper.getInstance().rangeDownload(url, path, new DownloadListener() {

                    @Override
                    public void onDownloadStarted() {
                        if (listener != null) {
                            listener.onDownloadStarted();
                        }
                    }

                    @Override
                    public void onDownloadCompleted() {
                        if(mUrlSet != null) {
                            mUrlSet.remove(url);
                        }
                        if (listener != null) {
                            listener.onDownloadCompleted();
                        }
                    }

                    @Override
                    public void onDownloadProcess(double progress, long finishSize) {
                        if (listener != null) {
                            listener.onDownloadProcess(progress, finishSize);
                        }
                    }

                    @Override
                    public void onDownloadFailed(String reason) {
                        if(mUrlSet != null) {
                            LogUtil.d(TAG, "remove url-->" + url);
                            mUrlSet.remove(url);
                        }
                        if (listener != null) {
                            listener.onDownloadFailed(reason);
                        }
                    }
                });
            }
        } else {
            LogUtil.d(TAG, "url set has url-->" + url);
        }
    }
}
