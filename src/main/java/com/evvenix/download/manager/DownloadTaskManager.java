package com.evvenix.download.manager;

import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.dowaload.multiplex.download.DownloadTask;
import com.evvenix.support.component.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The video download tasks of the app. One task downloads at a time; the others wait in the
 * order they were started, and the next begins when the running one stops.
 */
public class DownloadTaskManager {

    private static final List<DownloadTask> sTasks = new ArrayList<DownloadTask>();
    private static final DownloadTask.StopCallback sStopCallback = new DownloadTask.StopCallback() {
        @Override
        public void onTaskStopped(DownloadTask task) {
            schedule();
        }
    };

    public static synchronized DownloadTask getTask(String videoId) {
        for (DownloadTask task : sTasks) {
            if (task.getVideoId() != null && task.getVideoId().equals(videoId)) {
                return task;
            }
        }
        return null;
    }

    /** Adds a download of url into the folder path and queues it. */
    public static synchronized DownloadTask startTask(String url, String path, String videoId, int totalSize, int flag,
                                                      VideoDownloadInfo info, DownloadTask.TaskListener listener) {
        DownloadTask task = new DownloadTask(url, path, videoId, totalSize, flag, info, listener);
        task.setStopCallback(sStopCallback);
        sTasks.add(task);
        task.setWaiting();
        schedule();
        return task;
    }

    /** Pauses a running or waiting task, and queues any other. */
    public static synchronized void toggleTask(DownloadTask task, DownloadTask.TaskListener listener) {
        if (task == null) {
            return;
        }
        task.setListener(listener);
        if (task.getStatus() == 0 || task.getStatus() == 1) {
            task.pause();
        } else if (task.getStatus() != 3) {
            task.setWaiting();
            schedule();
        }
    }

    /** Queues every paused or failed task. */
    public static synchronized void startAll() {
        for (DownloadTask task : sTasks) {
            if (task.getStatus() == 2 || task.getStatus() == 4) {
                task.setWaiting();
            }
        }
        schedule();
    }

    public static synchronized void pauseAll() {
        for (DownloadTask task : new ArrayList<DownloadTask>(sTasks)) {
            if (task.getStatus() == 0 || task.getStatus() == 1) {
                task.pause();
            }
        }
    }

    /** Stops the video's task and forgets it; its files stay. */
    public static synchronized void cancelTask(String videoId) {
        DownloadTask task = getTask(videoId);
        if (task != null) {
            task.setStopCallback(null);
            task.pause();
            sTasks.remove(task);
            schedule();
        }
    }

    /** Stops and forgets the tasks of the ids, deleting their folders when deleteFiles is set. */
    public static synchronized void deleteTasks(ArrayList<Integer> taskIds, boolean deleteFiles,
                                                DownloadTask.TaskListener listener) {
        for (DownloadTask task : new ArrayList<DownloadTask>(sTasks)) {
            if (taskIds.contains(task.getTaskId())) {
                task.setListener(listener);
                task.setStopCallback(null);
                task.pause();
                sTasks.remove(task);
                if (deleteFiles) {
                    FileUtils.deleteAllFileInFolder(task.getSavePath());
                    new File(task.getSavePath()).delete();
                }
            }
        }
        schedule();
    }

    /** Deletes the folder the video was downloaded into. */
    public static void deleteFiles(VideoDownloadInfo info) {
        if (info != null && info.mPath != null) {
            FileUtils.deleteAllFileInFolder(info.mPath);
            new File(info.mPath).delete();
        }
    }

    private static synchronized void schedule() {
        for (DownloadTask task : sTasks) {
            if (task.getStatus() == 1) {
                return;
            }
        }
        for (DownloadTask task : sTasks) {
            if (task.getStatus() == 0) {
                task.start();
                return;
            }
        }
    }
}
