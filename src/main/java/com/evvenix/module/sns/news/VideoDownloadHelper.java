/*
 * Lazily created process-wide singleton. It pauses all downloads through DownloadTaskManager, or
 * on start initializes ActivityHelper with the given context and obtains the
 * VideoDownloadInfoDataManager instance.
 */
package com.evvenix.module.sns.news;

import android.content.Context;
import com.evvenix.download.manager.DownloadTaskManager;
import com.evvenix.component.ActivityHelper;

import com.evvenix.component.controler.VideoDownloadInfoDataManager;

/***
 * 下载视频工具类
 */

public class VideoDownloadHelper {
    private static VideoDownloadHelper sSelf;
    
    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public synchronized static VideoDownloadHelper getInstance() {
        if (sSelf == null) {
            sSelf = new VideoDownloadHelper();
        }
        return sSelf;
    }
    
    private VideoDownloadHelper() {
        
    }
    
    public void pauseAllVideoDownload() {
        DownloadTaskManager.pauseAll();
    }
    
    public void startAllDownloadVideo(Context context) {
        ActivityHelper.init(context);
        // The returned instance is not kept here.
        VideoDownloadInfoDataManager.getInstance();
    }
}
