package com.evvenix.component.controler;

import com.evvenix.AppConstants;
import com.evvenix.component.ActivityHelper;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.NetworkUtils;

/**
 * Decides whether a download may start now: it needs a network, Wi-Fi unless the user agrees to
 * mobile data, and at least 5 MB free where videos are saved.
 */
public class VideoDownloadManager {

    static final long MIN_FREE_BYTES = 5 * 1024 * 1024;
    private static VideoDownloadManager sInstance;

    public static synchronized VideoDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoDownloadManager();
        }
        return sInstance;
    }

    /** Loads the download records and resumes the unfinished downloads. */
    public void init() {
        VideoDownloadInfoDataManager.getInstance();
    }

    /**
     * True when the download of info (all downloads when info is null) may start; otherwise the
     * listener, if any, is told why.
     */
    public boolean checkNetworkAndDownload(VideoDownloadInfo info, ICheckFileDownloadListener listener) {
        if (!NetworkUtils.isNetworkAvailable(ActivityHelper.getContext())) {
            if (listener != null) {
                listener.onLimitNetworkDisconnect(info);
            }
            return false;
        }
        if (FileUtils.getAvailableSize(AppConstants.DOWNLOAD_PATH) < MIN_FREE_BYTES) {
            if (listener != null) {
                listener.onLimitStorageLow(info);
            }
            return false;
        }
        if (!NetworkUtils.isWifiConnected(ActivityHelper.getContext())) {
            if (listener != null) {
                if (info == null) {
                    listener.onLimitNotWifiAllStart();
                } else {
                    listener.onLimitNotWifiStart(info);
                }
            }
            return false;
        }
        return true;
    }
}
