/*
 * Lazily created singleton whose one action asks the app-wide download service to pause all
 * running download tasks, by passing the method name pauseAllDownloadingTask to its invoke call.
 */
package com.evvenix.module.sns.news;

import com.evvenix.common.AppServices;

public class DownloadController {

    private static DownloadController instance = null;

    public synchronized static DownloadController getInstance() {
        if (instance == null) {
            instance = new DownloadController();
        }
        return instance;
    }

    private DownloadController() {
    }

    public void pauseAllDownloads() {
        AppServices.getInstance().getDownloadService().invoke("pauseAllDownloadingTask", 1, null, new Class[0]);
    }
}
