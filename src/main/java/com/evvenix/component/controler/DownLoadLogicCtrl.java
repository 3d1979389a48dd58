/*
 * Exposes download operations through the static download object, whose constructor initializes
 * VideoDownloadManager during class initialization. Most methods delegate to
 * VideoDownloadInfoDataManager, which keeps the download records, registers handlers and sends
 * events, and to DownloadTaskManager, which runs the tasks. A checked start first registers the
 * record. CheckVideoParseTask then runs checkVideoUrlStatus in the background to settle the final
 * URL and mFlag. Back on the main thread it optionally passes a network check before
 * realDownloadTask creates a new task or toggles an existing one.
 */
package com.evvenix.component.controler;

import android.os.AsyncTask;
import com.evvenix.component.utils.LogUtil;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.androlua.VideoParserManage;
import com.evvenix.AppConstants;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.parser.VideoModelParser;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.component.ActivityHelper;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.utils.UrlChecker;
import com.evvenix.download.manager.DownloadTaskManager;
import com.evvenix.dowaload.multiplex.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * DownLoadLogicCtrl component的外部调用接口类，完成下载相关逻辑的业务操作
 */
public class DownLoadLogicCtrl {

    /**
     * Built during class initialization, so the VideoDownloadManager init in the private
     * constructor runs before any Download method is reachable.
     */
    public static final Download download = new Download();

    public static class Download {
        private Download() {
            VideoDownloadManager.getInstance().init();
        }

        public void addVideoDownloadHandler(Handler handler) {
            VideoDownloadInfoDataManager.getInstance().regHandler(handler);
        }

        public void removeVideoDownloadHandler(Handler handler) {
            VideoDownloadInfoDataManager.getInstance().unRegHandler(handler);
        }

        public boolean addDownloadInfo(VideoDownloadInfo videoDownloadInfo) {
            VideoDownloadInfoDataManager.getInstance().addDownloadInfo(videoDownloadInfo);
            return true;
        }

        public List<VideoDownloadInfo> getDownloadVideo() {
            return VideoDownloadInfoDataManager.getInstance().getAllDownload();
        }

        public List<VideoDownloadInfo> getDownloadedList() {
            return VideoDownloadInfoDataManager.getInstance().getDownloaded();
        }

        /**
         * 获取正在下载的Item列表
         */
        public List<VideoDownloadInfo> getDownloadingInfoList() {
            return VideoDownloadInfoDataManager.getInstance().getDownloading();
        }

        /**
         * 获取还未完成下载的任务数量
         */
        public int getUnfinishDownloadTaskCount() {
            return VideoDownloadInfoDataManager.getInstance().getDownloading().size();
        }


        /**
         * 获取正在下载的任务数量
         */
        public int getDownloadingTaskCount() {
            return VideoDownloadInfoDataManager.getInstance().getDownloadingTaskCount();
        }

        public VideoDownloadInfo getDownloadingInfo() {
            return VideoDownloadInfoDataManager.getInstance().getDownloadingInfo();
        }

        public VideoDownloadInfo getDownloadInfoFromVideoId(String videoId) {
            return VideoDownloadInfoDataManager.getInstance().getDownloadInfoByVideoId(videoId);
        }

        /**
         * A true notWifiDownload skips the network check. Otherwise checkNetworkAndDownload, given
         * no specific record, decides, and a false result starts nothing.
         */
        public void startAllDownloadTask(ICheckFileDownloadListener iCheckFileDownloadListener, boolean notWifiDownload) {
            if (notWifiDownload) {
                DownloadTaskManager.startAll();
            } else if (VideoDownloadManager.getInstance().checkNetworkAndDownload(null, iCheckFileDownloadListener)) {
                DownloadTaskManager.startAll();
            }
        }

        /**
         * 暂停某个下载任务
         */
        public void pauseDownloadTask(VideoDownloadInfo info, int method) {
            // Pausing is done by passing the task found by mVideoId to toggleTask with no
            // listener. The method argument plays no part.
            DownloadTask task = DownloadTaskManager.getTask(info.mVideoId);
            DownloadTaskManager.toggleTask(task, null);
        }

        /**
         * 停止下载并且删除对应的文件信息
         */
        public synchronized void delDownloadTask(VideoDownloadInfo videoDownloadInfo) {
            // Order is pause, cancel the task by video id, then drop the record, so the task stops
            // before its record disappears.
            pauseDownloadTask(videoDownloadInfo, 0);
            DownloadTaskManager.cancelTask(videoDownloadInfo.mVideoId);
            VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(videoDownloadInfo);
        }

        /**
         * 删除对应的文件信息
         */
        public synchronized void delDownloadedFile(VideoDownloadInfo videoDownloadInfo) {
            // Unlike delDownloadTask, the record goes first and nothing is paused, then the task
            // is cancelled and its files deleted.
            VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(videoDownloadInfo);
            DownloadTaskManager.cancelTask(videoDownloadInfo.mVideoId);
            DownloadTaskManager.deleteFiles(videoDownloadInfo);
        }

        public synchronized void deleteDownloadingTaskBatch(ArrayList<VideoDownloadInfo> downloadingTasks) {
            // A null or empty list returns before anything is paused.
            if (downloadingTasks == null || downloadingTasks.isEmpty()) {
                return;
            }
            pauseAllDownloadingTask();
            try {
                // Everything is paused, then the thread waits half a second before deletion
                // starts. An interruption is swallowed and deletion proceeds.
                Thread.sleep(500);
            } catch (Exception e) {

            }
            ArrayList<Integer> deleteIds = new ArrayList<>();
            for (int i = 0; i < downloadingTasks.size(); i++) {
                // For each entry the record is removed, then looked up again by video id and that
                // lookup result removed as well.
                VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(downloadingTasks.get(i));
                VideoDownloadInfo info = VideoDownloadInfoDataManager.getInstance().getDownloadInfoByVideoId(downloadingTasks.get(i).getmVideoId());
                DownloadTask task = DownloadTaskManager.getTask(downloadingTasks.get(i).mVideoId);
                // Only entries that still have a DownloadTask contribute a task id. An entry with
                // no task is removed from the records but not from the task manager.
                if (task != null) {
                    deleteIds.add(task.getTaskId());
                }
                VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(info);
            }
            // One deleteTasks call covers every collected id, with the flag set to true and no
            // listener.
            DownloadTaskManager.deleteTasks(deleteIds, true, null);
        }

        public void updateDownloadInfoState(String videoId, int state) {
            VideoDownloadInfoDataManager.getInstance().updateState(videoId, state);
        }

        public boolean removeDownloadInfo(VideoDownloadInfo videoDownloadInfo) {
            VideoDownloadInfoDataManager.getInstance().removeDownloadInfo(videoDownloadInfo);
            DownloadTaskManager.cancelTask(videoDownloadInfo.mVideoId);
            return true;
        }


        /**
         * Always returns 0: result starts at 0 and realDownloadTask returns 0. A null record does
         * nothing, and a failed network check leaves the task unstarted.
         */
        public synchronized int startDownloadTask(VideoDownloadInfo videoDownloadInfo, ICheckFileDownloadListener iCheckFileDownloadListener, boolean notWifiDownLoad) {
            LogUtil.d(TAG, "开始下载");
            int result = 0;
            if (videoDownloadInfo != null) {
                if (notWifiDownLoad) {
                    result = realDownloadTask(videoDownloadInfo);
                } else {
                    //检查网络状况
                    if (VideoDownloadManager.getInstance().checkNetworkAndDownload(videoDownloadInfo, iCheckFileDownloadListener)) {
                        result = realDownloadTask(videoDownloadInfo);
                    }
                }
            }
            return result;
        }

        /**
         * Returns 0 at once; the real start happens later in CheckVideoParseTask.onPostExecute.
         * The record is added first, so it is in the store while the URL is still being checked.
         */
        public synchronized int startDownloadTaskWithCheck(VideoDownloadInfo videoDownloadInfo, ICheckFileDownloadListener iCheckFileDownloadListener, boolean notWifiDownLoad) {
            LogUtil.d(TAG, "开始下载");
            if (videoDownloadInfo != null) {
                LogUtil.d(videoDownloadInfo.mVideoId, "开始下载 url:" + videoDownloadInfo.mVideoUrl);
                DownLoadLogicCtrl.download.addDownloadInfo(videoDownloadInfo);
                CheckVideoParseTask checkVideoParseTask = new CheckVideoParseTask(videoDownloadInfo, iCheckFileDownloadListener, notWifiDownLoad);
                // On API 11 and above the task goes to the shared thread pool, so several checks
                // can run in parallel instead of queuing on the default serial executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    checkVideoParseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    checkVideoParseTask.execute();
                }
            }
            return 0;
        }

    }

    private static int realDownloadTask(VideoDownloadInfo videoDownloadInfo) {
        LogUtil.d(videoDownloadInfo.mVideoId, "开始正式下载  URL:" + videoDownloadInfo.mVideoUrl);
        // A missing task means a fresh download is set up; an existing one is rebound to this
        // record and toggled.
        DownloadTask task = DownloadTaskManager.getTask(videoDownloadInfo.mVideoId);
        LogUtil.d("DownLoadLogicCtrl", "获取到 task" + task);
        if (task == null) {
            // The record is reset to state 0 and a state-change event carrying its total and
            // downloaded sizes is sent before the task starts.
            videoDownloadInfo.mState = 0;
            VideoDownloadInfoDataManager.getInstance().notifyEvent(MSG_DOWNLOAD_STATE_CHANGE, videoDownloadInfo.mTotalSize, videoDownloadInfo.mDownloadSize, videoDownloadInfo);
            // The folder is DOWNLOAD_PATH plus id, underscore and quality, so id "v1" with quality
            // "hd" gives DOWNLOAD_PATH + "v1_hd". The record stores it with a trailing slash,
            // while startTask receives it without one.
            String downloadPath = AppConstants.DOWNLOAD_PATH + videoDownloadInfo.mVideoId + "_" + videoDownloadInfo.mQuality;
            videoDownloadInfo.setPath(downloadPath + "/");
            LogUtil.d(videoDownloadInfo.mVideoId, "下载存储路径  PATH:" + downloadPath);
            DownLoadLogicCtrl.addDownloadInfo(videoDownloadInfo);
            LogUtil.d("DownLoadLogicCtrl", "初始化下载路径 downloadPath=" + downloadPath);
            // mFlag, set earlier by checkVideoUrlStatus, is handed to the task, and the data
            // manager is passed as the task's listener.
            DownloadTaskManager.startTask(videoDownloadInfo.mVideoUrl, downloadPath, videoDownloadInfo.mVideoId, videoDownloadInfo.mTotalSize, videoDownloadInfo.mFlag, videoDownloadInfo, VideoDownloadInfoDataManager.getInstance());
        } else {
            task.bindInfo(videoDownloadInfo);
            // When the task status is 2 or 0, the record is set to state 2 and a state-change
            // event is sent before toggling. Any other status toggles without an event.
            if (task.getStatus() == 2 || task.getStatus() == 0) {
                videoDownloadInfo.mState = 2;
                VideoDownloadInfoDataManager.getInstance().notifyEvent(MSG_DOWNLOAD_STATE_CHANGE, videoDownloadInfo.mTotalSize, videoDownloadInfo.mDownloadSize, videoDownloadInfo);
            }
            DownloadTaskManager.toggleTask(task, VideoDownloadInfoDataManager.getInstance());
        }
        return 0;
    }

    //添加下载数据
    public static boolean addDownloadInfo(VideoDownloadInfo videoDownloadInfo) {
        // Always returns true. It performs the same store call as Download.addDownloadInfo and is
        // reached from realDownloadTask, so a new task's record is added again after its path is
        // set.
        VideoDownloadInfoDataManager.getInstance().addDownloadInfo(videoDownloadInfo);
        return true;
    }

    /**
     * 检测视频类型：mp4 m3u8 concat
     */
    private static void checkVideoUrlStatus(VideoDownloadInfo videoDownloadInfo) {
        // mParseType selects the branch: "0" checks the server URL and falls back to client
        // parsing, "1" checks the server URL only, and "2" parses on the client only. UrlChecker
        // result "1" sets mFlag 0 and "2" sets mFlag 1. Any other result, or an unknown parse
        // type, leaves mFlag and the URL unchanged.
        LogUtil.d(videoDownloadInfo.mVideoId, "解析模式 type " + videoDownloadInfo.mParseType);
        if (DownLoadLogicCtrl.MODE_VIDEO_BOTH.equals(videoDownloadInfo.mParseType)) {
            //0:先服务端解析再客户端解析
            LogUtil.d(videoDownloadInfo.mVideoId, "检测地址是否有效 " + videoDownloadInfo.mVideoUrl);
            String checkResult = UrlChecker.check(videoDownloadInfo.getURL());
            LogUtil.d(videoDownloadInfo.mVideoId, "检测地址结果 result " + checkResult);
            LogUtil.v("result=" + checkResult + ",url=" + videoDownloadInfo.getURL());
            // Result "0" sends a URL containing "index.concat" to mFlag 2. Any other URL goes to
            // client parsing.
            if ("0".equals(checkResult)) {
                if (videoDownloadInfo.getURL().contains("index.concat")) {
                    videoDownloadInfo.mFlag = 2;
                } else {
                    // 客户端解析
                    LogUtil.d(videoDownloadInfo.mVideoId, "开始客户端解析  ");
                    // The client parser works from mSourceUrl, not the current URL. A
                    // ParseException is swallowed, leaving the model null, so nothing is changed.
                    String clientParseResult = VideoParserManage.getInstance(ActivityHelper.getContext()).parseVideo(videoDownloadInfo.mSourceUrl, videoDownloadInfo.getmVideoId());
                    LogUtil.d(videoDownloadInfo.mVideoId, "客户端解析结果 clientParseResult =  " + clientParseResult);
                    if (!TextUtils.isEmpty(clientParseResult)) {
                        VideoLuaParserModel videoLuaParserModel = null;
                        try {
                            videoLuaParserModel = (VideoLuaParserModel) new VideoModelParser().parse(clientParseResult);
                        } catch (ParseException e) {
                        }
                        if (videoLuaParserModel != null) {
                            //根据清晰度赋值最终使用的url
                            if ("sd".equals(videoDownloadInfo.getQuality())) {
                                // Quality "sd", "hd" or "shd" picks the matching parsed URL. Any
                                // other quality keeps the current URL, which is then checked
                                // again.
                                videoDownloadInfo.setURL(videoLuaParserModel.getSd_url());
                            } else if ("hd".equals(videoDownloadInfo.getQuality())) {
                                videoDownloadInfo.setURL(videoLuaParserModel.getHd_url());
                            } else if ("shd".equals(videoDownloadInfo.getQuality())) {
                                videoDownloadInfo.setURL(videoLuaParserModel.getShd_url());
                            }
                            //解析成功，判断最终使用的url类型
                            String clientCheckVideoResult = UrlChecker.check(videoDownloadInfo.getURL());
                            // Only a re-check result of "1" or "2" changes mFlag. An empty or
                            // other result keeps the value it had.
                            if (!TextUtils.isEmpty(clientCheckVideoResult)) {
                                if ("1".equals(clientCheckVideoResult)) {
                                    videoDownloadInfo.mFlag = 0;
                                } else if ("2".equals(clientCheckVideoResult)) {
                                    videoDownloadInfo.mFlag = 1;
                                }
                            }

                        }
                    }
                }
            } else if ("1".equals(checkResult)) {
                //视频为mp4格式
                videoDownloadInfo.mFlag = 0;
            } else if ("2".equals(checkResult)) {
                //视频为m3u8格式
                videoDownloadInfo.mFlag = 1;
            }
        } else if (DownLoadLogicCtrl.MODE_VIDEO_SERVER.equals(videoDownloadInfo.mParseType)) {
            //1:服务端解析
            String checkResult = UrlChecker.check(videoDownloadInfo.getURL());
            // In server-only mode a result of "0" is not handled, so a concat URL keeps whatever
            // mFlag it already had.
            if ("1".equals(checkResult)) {
                //视频为mp4格式
                videoDownloadInfo.mFlag = 0;
            } else if ("2".equals(checkResult)) {
                //视频为m3u8格式
                videoDownloadInfo.mFlag = 1;
            }
        } else if (DownLoadLogicCtrl.MODE_VIDEO_CLIENT.equals(videoDownloadInfo.mParseType)) {
            //2:客户端解析
            LogUtil.d(videoDownloadInfo.mVideoId, "开始客户端解析  ");
            // Same client-parse steps as the fallback in mode "0", but without a server check
            // first.
            String clientParseResult = VideoParserManage.getInstance(ActivityHelper.getContext()).parseVideo(videoDownloadInfo.mSourceUrl, videoDownloadInfo.getmVideoId());
            LogUtil.d(videoDownloadInfo.mVideoId, "客户端解析结果 clientParseResult =  " + clientParseResult);
            if (!TextUtils.isEmpty(clientParseResult)) {
                VideoLuaParserModel videoLuaParserModel = null;
                try {
                    videoLuaParserModel = (VideoLuaParserModel) new VideoModelParser().parse(clientParseResult);
                } catch (ParseException e) {
                }
                if (videoLuaParserModel != null) {
                    //根据清晰度赋值最终使用的url
                    if ("sd".equals(videoDownloadInfo.getQuality())) {
                        videoDownloadInfo.setURL(videoLuaParserModel.getSd_url());
                    } else if ("hd".equals(videoDownloadInfo.getQuality())) {
                        videoDownloadInfo.setURL(videoLuaParserModel.getHd_url());
                    } else if ("shd".equals(videoDownloadInfo.getQuality())) {
                        videoDownloadInfo.setURL(videoLuaParserModel.getShd_url());
                    }
                    //解析成功，判断最终使用的url类型
                    String clientCheckVideoResult = UrlChecker.check(videoDownloadInfo.getURL());
                    if (!TextUtils.isEmpty(clientCheckVideoResult)) {
                        if ("1".equals(clientCheckVideoResult)) {
                            videoDownloadInfo.mFlag = 0;
                        } else if ("2".equals(clientCheckVideoResult)) {
                            videoDownloadInfo.mFlag = 1;
                        }
                    }
                }
            }
        }
        // The log labels every mFlag other than 0 as m3u8, including the concat value 2.
        LogUtil.d(videoDownloadInfo.mVideoId, "检测视频类型为 flag" + (videoDownloadInfo.mFlag == 0 ? "MP4" : "m3u8"));
    }

    public int getAllDownloadCount() {
        // An instance method, so it needs a DownLoadLogicCtrl object, unlike the static download
        // calls.
        return VideoDownloadInfoDataManager.getInstance().getAllDownloadTaskCount();
    }

    public static void pauseAllDownloadingTask() {
        // Also used by deleteDownloadingTaskBatch to stop all tasks before deleting.
        DownloadTaskManager.pauseAll();
    }

    /**
     * Instance variant of the checked start. It passes no listener and notWifiDownload true, so
     * onPostExecute skips the network check.
     */
    public synchronized int startDownloadTaskWithCheck(VideoDownloadInfo videoDownloadInfo) {
        LogUtil.d(TAG, "开始下载");
        if (videoDownloadInfo != null) {
            LogUtil.d(videoDownloadInfo.mVideoId, "开始下载 url:" + videoDownloadInfo.mVideoUrl);
            download.addDownloadInfo(videoDownloadInfo);
            CheckVideoParseTask checkVideoParseTask = new CheckVideoParseTask(videoDownloadInfo, null, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                checkVideoParseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                checkVideoParseTask.execute();
            }
        }
        return 0;
    }

    /**
     * Carries one record through the URL check in the background and then the start on the main
     * thread. The background step mutates that same record, which onPostExecute then uses.
     */
    public static class CheckVideoParseTask extends AsyncTask<Void, String, String> {
        private VideoDownloadInfo mVideoDownloadInfo;
        private ICheckFileDownloadListener mICheckFileDownloadListener;
        private boolean notWifiDownload;

        public CheckVideoParseTask(VideoDownloadInfo videoDownloadInfo, ICheckFileDownloadListener iCheckFileDownloadListener, boolean notWifiDownload) {
            mVideoDownloadInfo = videoDownloadInfo;
            mICheckFileDownloadListener = iCheckFileDownloadListener;
            this.notWifiDownload = notWifiDownload;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... videoDownloadInfos) {
            // Any exception from the check is swallowed, so onPostExecute still runs and starts
            // the download with whatever URL and mFlag were set. The returned empty string is
            // ignored.
            try {
                checkVideoUrlStatus(mVideoDownloadInfo);
            } catch (Exception e) {

            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // Mirrors startDownloadTask: a true notWifiDownload skips the network check, and
            // otherwise the check must pass before realDownloadTask runs.
            if (notWifiDownload) {
                realDownloadTask(mVideoDownloadInfo);
            } else {
                //检查网络状况
                if (VideoDownloadManager.getInstance().checkNetworkAndDownload(mVideoDownloadInfo, mICheckFileDownloadListener)) {
                    realDownloadTask(mVideoDownloadInfo);
                }
            }
        }
    }

    /**
     * MODE_VIDEO_NONE and MODE_VIDEO_BOTH share the value "0", so an mParseType of "0" always
     * takes the combined branch.
     */
    private static final String MODE_VIDEO_NONE = "0";
    public static final String MODE_VIDEO_BOTH = "0";
    public static final String MODE_VIDEO_SERVER = "1";
    public static final String MODE_VIDEO_CLIENT = "2";
    /**
     * "1" and "2" are the UrlChecker results that checkVideoUrlStatus maps to mFlag 0 and 1.
     */
    private static final String MODE_VIDEO_MP4 = "1";
    private static final String MODE_VIDEO_M3U8 = "2";
    public static final String QUALITY_SD = "sd";
    public static final String QUALITY_HD = "hd";
    public static final String QUALITY_SHD = "shd";
    public static final String TAG = "DownLoadLogicCtrl";

    public static final int MSG_UPDATE_PROGRESS = 1100;
    /**
     * This code is the one realDownloadTask passes to notifyEvent when a record's state changes.
     */
    public static final int MSG_DOWNLOAD_STATE_CHANGE = 1101;
    public static final int MSG_DOWNLOAD_RESTART = 1102;

}
