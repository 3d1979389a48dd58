package com.evvenix.module.sns.news;

import com.evvenix.common.AppServices;

public class DownloadController {

    private static DownloadController instance = null;

    /**
     * Lazily created. Synchronized so that concurrent first calls get the same instance.
     */
    public synchronized static DownloadController getInstance() {
        if (instance == null) {
            instance = new DownloadController();
        }
        return instance;
    }

    private DownloadController() {
    }

    public void pauseAllDownloads() {
        try {
            AppServices.getInstance().getTaskManager().invoke("pauseAllDownloadTask", 1, null, new Class[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
