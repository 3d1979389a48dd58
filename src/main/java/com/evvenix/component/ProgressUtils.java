package com.evvenix.component;

import com.evvenix.component.data.VideoDownloadInfo;

/**
 * Percent done of a download.
 */
public class ProgressUtils {

    /**
     * downloaded of total in whole percent (0..100). With the total unknown, a playlist download
     * counts by its parts, otherwise 0.
     */
    public static int calculateProgress(long downloaded, long total, VideoDownloadInfo info) {
        if (total > 0) {
            return (int) Math.min(100, downloaded * 100 / total);
        }
        if (info != null && info.downloadM3u8FileCount > 0) {
            return (int) (info.currentDownloadM3u8Index * 100L / info.downloadM3u8FileCount);
        }
        return 0;
    }
}
