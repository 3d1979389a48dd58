package com.evvenix.component.controler;

import com.evvenix.component.data.VideoDownloadInfo;

/**
 * Told why a download did not start: mobile data (asks the user first), low storage or no
 * network. downloadInfo is null where all downloads were to start.
 */
public interface ICheckFileDownloadListener {
    void onLimitNotWifiStart(VideoDownloadInfo downloadInfo);

    void onLimitNotWifiAllStart();

    void onLimitStorageLow(VideoDownloadInfo downloadInfo);

    void onLimitNetworkDisconnect(VideoDownloadInfo downloadInfo);
}
