package com.evvenix.common;

import android.app.Activity;
import android.os.Bundle;

import com.evvenix.bean.VideoBean;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.db.table.DownloadInfoTable;
import com.evvenix.component.ui.activity.GameManagerActivity;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.support.component.util.ActivityUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The video download module as the other pages reach it: adding a download, its screen, and its
 * methods called by name (module 1 the download controller, module 2 the download table).
 */
public class DownloadService {

    private static final Class<?>[] MODULES = { null, DownLoadLogicCtrl.class, DownloadInfoTable.class };

    public Object invoke(String method, int module, Object[] args, Class<?>[] types) {
        try {
            Method m = MODULES[module].getMethod(method, types);
            Object target = Modifier.isStatic(m.getModifiers()) ? null : MODULES[module].newInstance();
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Page 0 is the download manager. */
    public void startPage(Activity activity, int page, Bundle bundle) {
        if (page == 0) {
            ActivityUtil.startActivity(activity, GameManagerActivity.class, bundle);
        }
    }

    public void addDownload(Activity activity, String url, String videoId, String size, String quality, String title,
            VideoBean video) {
        VideoDownloadInfo info = new VideoDownloadInfo();
        info.mName = title;
        info.mVideoUrl = url;
        info.mVideoId = videoId;
        info.mQuality = quality;
        info.mImageUrl = video == null ? null : video.getImage_url();
        try {
            info.mTotalSize = Integer.parseInt(size);
        } catch (NumberFormatException e) {
            info.mTotalSize = 0;
        }
        new DownLoadLogicCtrl().startDownloadTaskWithCheck(info);
    }
}
