package com.evvenix.component.controler;

import android.os.Handler;

import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.db.table.DownloadInfoTable;
import com.evvenix.dowaload.multiplex.download.DownloadTask;
import com.evvenix.download.manager.DownloadTaskManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download records: kept in memory by video id and in the download table, and reported to
 * the registered handlers (messages DownLoadLogicCtrl.MSG_*, obj the record). On first use it
 * loads the table and resumes the downloads that were waiting or running when the app stopped.
 */
public class VideoDownloadInfoDataManager implements DownloadTask.TaskListener {

    private static VideoDownloadInfoDataManager sInstance;
    private final Map<String, VideoDownloadInfo> infos = new LinkedHashMap<String, VideoDownloadInfo>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    public static synchronized VideoDownloadInfoDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoDownloadInfoDataManager();
            sInstance.load();
        }
        return sInstance;
    }

    private void load() {
        for (VideoDownloadInfo info : DownloadInfoTable.getAllDownloadFileInfo()) {
            if (info == null || info.mVideoId == null) {
                continue;
            }
            infos.put(info.mVideoId, info);
            if ((info.mState == 0 || info.mState == 1) && info.mPath != null
                    && DownloadTaskManager.getTask(info.mVideoId) == null) {
                String path = info.mPath.endsWith("/") ? info.mPath.substring(0, info.mPath.length() - 1) : info.mPath;
                DownloadTaskManager.startTask(info.mVideoUrl, path, info.mVideoId, info.mTotalSize, info.mFlag, info, this);
            }
        }
    }

    public void regHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void unRegHandler(Handler handler) {
        handlers.remove(handler);
    }

    /** Adds or replaces the record of its video and stores it. */
    public void addDownloadInfo(VideoDownloadInfo info) {
        if (info == null || info.mVideoId == null) {
            return;
        }
        synchronized (this) {
            infos.put(info.mVideoId, info);
        }
        DownloadInfoTable.updateDownloadInfo(info);
    }

    public void removeDownloadInfo(VideoDownloadInfo info) {
        if (info == null) {
            return;
        }
        synchronized (this) {
            infos.remove(info.mVideoId);
        }
        DownloadInfoTable.deleteDownloadInfo(info.mVideoUrl);
    }

    public synchronized VideoDownloadInfo getDownloadInfoByVideoId(String videoId) {
        return infos.get(videoId);
    }

    public synchronized List<VideoDownloadInfo> getAllDownload() {
        return new ArrayList<VideoDownloadInfo>(infos.values());
    }

    public synchronized List<VideoDownloadInfo> getDownloaded() {
        List<VideoDownloadInfo> list = new ArrayList<VideoDownloadInfo>();
        for (VideoDownloadInfo info : infos.values()) {
            if (info.mState == 3) {
                list.add(info);
            }
        }
        return list;
    }

    /** Every record not yet done, in the order they were added. */
    public synchronized List<VideoDownloadInfo> getDownloading() {
        List<VideoDownloadInfo> list = new ArrayList<VideoDownloadInfo>();
        for (VideoDownloadInfo info : infos.values()) {
            if (info.mState != 3) {
                list.add(info);
            }
        }
        return list;
    }

    /** Records waiting or downloading. */
    public synchronized int getDownloadingTaskCount() {
        int count = 0;
        for (VideoDownloadInfo info : infos.values()) {
            if (info.mState == 0 || info.mState == 1) {
                count++;
            }
        }
        return count;
    }

    /** The record downloading now, or null. */
    public synchronized VideoDownloadInfo getDownloadingInfo() {
        for (VideoDownloadInfo info : infos.values()) {
            if (info.mState == 1) {
                return info;
            }
        }
        return null;
    }

    public synchronized int getAllDownloadTaskCount() {
        return infos.size();
    }

    public void updateState(String videoId, int state) {
        VideoDownloadInfo info = getDownloadInfoByVideoId(videoId);
        if (info != null) {
            info.mState = state;
            DownloadInfoTable.updateDownloadInfo(info);
            notifyEvent(DownLoadLogicCtrl.MSG_DOWNLOAD_STATE_CHANGE, info.mTotalSize, info.mDownloadSize, info);
        }
    }

    public void notifyEvent(int what, int totalSize, int downloadSize, VideoDownloadInfo info) {
        for (Handler handler : handlers) {
            handler.obtainMessage(what, totalSize, downloadSize, info).sendToTarget();
        }
    }

    @Override
    public void onTaskProgress(DownloadTask task) {
        VideoDownloadInfo info = task.getInfo();
        if (info != null) {
            DownloadInfoTable.updateDownloadInfo(info);
            notifyEvent(DownLoadLogicCtrl.MSG_UPDATE_PROGRESS, info.mTotalSize, info.mDownloadSize, info);
        }
    }

    @Override
    public void onTaskStatusChanged(DownloadTask task) {
        VideoDownloadInfo info = task.getInfo();
        if (info != null) {
            if (info.mState == 3 && info.mDownloadFinishTime == 0) {
                info.mDownloadFinishTime = System.currentTimeMillis();
            }
            synchronized (this) {
                if (!infos.containsKey(info.mVideoId)) {
                    return;
                }
            }
            DownloadInfoTable.updateDownloadInfo(info);
            notifyEvent(DownLoadLogicCtrl.MSG_DOWNLOAD_STATE_CHANGE, info.mTotalSize, info.mDownloadSize, info);
        }
    }
}
