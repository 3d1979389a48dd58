/*
 * Backs the download-management list: each row shows one VideoDownloadInfo with its name, quality,
 * size, progress and a state-dependent action label. A tap toggles selection in edit mode;
 * otherwise it pauses, restarts, retries or re-resolves the download through
 * DownLoadLogicCtrl.download. Progress and state messages arrive on the handler, which finds the
 * bound row through holderMap (video id to the holder filled in getView) and copies state into the
 * adapter's list via syncInfo. Failed downloads count retries per video id; once the count reaches
 * maxRetry, a tap fetches fresh URLs, either locally through DownloadParseTask or from the server
 * in reparseVideo, and a quality dialog restarts the task with the chosen URL. release clears the
 * activity, after which the handler ignores messages.
 */
package com.evvenix.component.ui.adapter;

import android.app.AlertDialog;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.component.utils.LogUtil;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androlua.VideoParserManage;
import com.evvenix.AppConstants;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.parser.VideoModelParser;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.bean.VideoBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.common.ApiConstants;
import com.evvenix.common.ThemeManager;
import com.evvenix.component.ActivityHelper;
import com.evvenix.component.ProgressUtils;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.controler.ICheckFileDownloadListener;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.activity.GameManagerActivity;
import com.evvenix.component.widget.PopupContextMenu;
import com.evvenix.resource.R;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManageAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private GameManagerActivity activity = null;
    PopupContextMenu contextMenu = null;
    /**
     * Rows shown by the adapter; replaced by setData, then cleared and nulled by release.
     */
    List<VideoDownloadInfo> downloadList = new ArrayList<>();
    /**
     * Maps a video id to the holder of the row last bound to it in normal mode, so handler updates
     * reach that row without scanning the list; a recycled holder can sit under several ids, which
     * is why the updaters compare holder.videoId.
     */
    Map<String, ViewHolder> holderMap = new ConcurrentHashMap<>();
    /**
     * Receives posts from the download controller; because it holds the adapter only weakly,
     * queued messages do not keep the adapter or its activity alive.
     */
    public Handler handler = new WeakHandler(this);

    private static class WeakHandler extends Handler {
        private final WeakReference<DownloadManageAdapter> adapterRef;

        public WeakHandler(DownloadManageAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadManageAdapter adapter = adapterRef.get();
            // Messages are dropped once the adapter is collected, release has cleared the
            // activity, or the activity is finishing, so no row is touched on a dead screen.
            if (adapter != null && adapter.activity != null && !adapter.activity.isFinishing()) {
                // Every handled message carries the affected task in obj.
                VideoDownloadInfo task = (VideoDownloadInfo) msg.obj;
                switch (msg.what) {
                    // arg1 arrives as totalSize and arg2 as dealtSize in updateProgress; a state
                    // change and a restart both just redraw the row from the task's state.
                    case DownLoadLogicCtrl.MSG_UPDATE_PROGRESS:
                        adapter.updateProgress(task, msg.arg1, msg.arg2);
                        break;
                    case DownLoadLogicCtrl.MSG_DOWNLOAD_STATE_CHANGE:
                        adapter.updateDownloadItem(task);
                        break;
                    case DownLoadLogicCtrl.MSG_DOWNLOAD_RESTART: 
                        adapter.updateDownloadItem(task);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public boolean enabled = true;

    /**
     * Chooses both the row layout in getView and what a tap does; set through setEditMode and seen
     * by rows bound after the change.
     */
    private boolean editMode;
    /**
     * Per-video-id failure counter compared with maxRetry on a retry tap; reset to 0 on each
     * redraw that has a progress bar and after a successful local parse, and raised by one when a
     * row is redrawn in state 4.
     */
    private Map<String, Integer> retryCounts = new ConcurrentHashMap<>();
    /**
     * URLs for the qualities of the last parsed video, shared by both quality dialogs: written
     * before a dialog opens and read when an item is picked, so a newer parse overwrites them.
     */
    private String hdUrl;
    private String sdUrl;
    private String shdUrl;
    /**
     * Set by the reparseVideo callbacks; true only after a response with data reached
     * showQualityDialog.
     */
    private boolean parseSuccess;
    /**
     * With 1, the first retry tap after a state-4 redraw already re-resolves URLs instead of
     * restarting the same URL.
     */
    private int maxRetry = 1;

    private ICheckFileDownloadListener downloadListener;
    /**
     * Holds only the most recently started local parse, so cancelParseTask can reach no earlier
     * one.
     */
    private DownloadParseTask parseTask;

    public DownloadManageAdapter(GameManagerActivity context, ICheckFileDownloadListener downloadListener) {
        activity = context;
        this.downloadListener = downloadListener;
        // Resolves the inflater right away; getInflater caches it for getView.
        getInflater();
    }

    /**
     * Fetches a video's URLs off the UI thread with the local parser, then, on the UI thread,
     * offers the qualities found and restarts the download with the one picked.
     */
    class DownloadParseTask extends AsyncTask<Void, Void, String> {

        private String sourceUrl;
        private VideoDownloadInfo info;

        public DownloadParseTask(VideoDownloadInfo info) {
            // The source URL is captured at construction, so later changes to info do not alter
            // which page is parsed.
            this.sourceUrl = info.mSourceUrl;
            this.info = info;

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            return parseInBackground(params);
        }

        /**
         * Any exception from the parser leaves the result empty, and that value is passed on
         * unchanged to onParseResult.
         */
        protected String parseInBackground(Void... params) {
            String result = "";
            try {
                result = VideoParserManage.getInstance(activity).parseVideo(this.sourceUrl, this.info.getmVideoId());
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            onParseResult(result);
        }

        protected void onParseResult(String ret) {
            VideoLuaParserModel video = null;
            try {
                // A ParseException leaves video null, so no dialog appears; only a successful
                // parse resets the retry counter.
                video = (VideoLuaParserModel) new VideoModelParser().parse(ret);
                retryCounts.put(info.getmVideoId(), 0);
            } catch (ParseException e) {}

            if (video != null) {
                // Labels are added in super-HD, HD, SD order and only for non-empty URLs, so the
                // dialog index maps straight into options; URL fields with no new value keep what
                // an earlier parse left there.
                final List<String> options = new ArrayList<>();
                if (!TextUtils.isEmpty(video.getShd_url())) {
                    options.add("超清下载");
                    shdUrl = video.getShd_url();
                }
                if (!TextUtils.isEmpty(video.getHd_url())) {
                    options.add("高清下载");
                    hdUrl = video.getHd_url();
                }
                if (!TextUtils.isEmpty(video.getSd_url())) {
                    options.add("标清下载");
                    sdUrl = video.getSd_url();
                }
                String[] qualities = new String[0];
                qualities = options.toArray(qualities);
                // Without an activity, as after release, no dialog is shown.
                if (activity != null) {
                    new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.dialog_retry_video_download_tips))
                            .setItems(qualities, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 清理缓存
                                    DownLoadLogicCtrl.download.removeDownloadInfo(info);
                                    // 更换url
                                    String url = "";
                                    // Picks the URL by matching the chosen label, updates the
                                    // row's quality text, then restarts the task from zero with
                                    // the new URL and quality.
                                    ViewHolder holder = holderMap.get(info.mVideoId);
                                    String quality = "";
                                    if (options != null && options.size() > 0) {
                                        if (options.get(which).contains("超清下载")) {
                                            url = shdUrl;
                                            quality = "shd";
                                            holder.qualityText.setText("超清");
                                        } else if (options.get(which).contains("高清下载")) {
                                            url = hdUrl;
                                            quality = "hd";
                                            holder.qualityText.setText("高清");
                                        } else if (options.get(which).contains("标清下载")) {
                                            url = sdUrl;
                                            quality = "sd";
                                            holder.qualityText.setText("标清");
                                        }

                                        holderMap.put(info.mVideoId, holder);

                                        // Downloaded size is cleared before the new URL is set, so
                                        // progress restarts at zero for the new file.
                                        info.mDownloadSize = 0;
                                        info.setURL(url);
                                        info.setQuality(quality);

                                        // Type is picked from the URL text in this order:
                                        // containing m3u8 gives 1, else mp4 gives 0, else
                                        // index.concat gives 2, else 0; a URL containing both m3u8
                                        // and mp4 therefore gets 1.
                                        if (url.contains("m3u8")) {
                                            info.mFlag = 1;
                                        } else if (url.contains("mp4")) {
                                            info.mFlag = 0;
                                        } else if (url.contains("index.concat")) {
                                            info.mFlag = 2;
                                        } else {
                                            info.mFlag = 0;
                                        }

                                        info.mDownloadSize = 0;
                                        // Restarts the same info object with its new URL, quality
                                        // and type.
                                        DownLoadLogicCtrl.download.startDownloadTask(info, downloadListener, false);
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                }
            }
        }
    }

    /**
     * Time of the last accepted click from System.currentTimeMillis; only isClickAllowed updates
     * it.
     */
    public long lastClickTime;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the ViewHolder set on itemView in getView; any other tag is ignored.
            final Object tag = v.getTag();
            if (editMode) {
                if (tag instanceof ViewHolder) {
                    // position was stored when the row was bound, so selection follows the row's
                    // list index.
                    int position = ((ViewHolder) tag).position;
                    activity.toggleItemSelected(position);
                    activity.updateSelectionUi();
                }
            } else {
                if (tag instanceof ViewHolder) {
                    String videoId = ((ViewHolder) tag).videoId;
                    // The task is fetched from the controller by id rather than taken from
                    // downloadList, so the action follows the controller's current state.
                    final VideoDownloadInfo info = DownLoadLogicCtrl.download.getDownloadInfoFromVideoId(videoId);
                    if (info != null) {
                        int state = info.getmState();
                        // Taps within 600 ms of the last accepted one do nothing; the check runs
                        // only when a task was found.
                        boolean click = isClickAllowed();
                        if (click) {
                            switch (state) {
                                // States 0 and 1 pause with argument 1, state 2 restarts, state 4
                                // retries or re-resolves, state 11 always re-resolves; other
                                // states do nothing.
                                case 0:
                                case 1:
                                    DownLoadLogicCtrl.download.pauseDownloadTask(info, 1);
                                    break;
                                case 2:
                                    DownLoadLogicCtrl.download.startDownloadTask(info, downloadListener, false);
                                    break;
                                case 4:
                                    // Any failure reading the counter, including an id with no
                                    // entry, leaves count at 0 and so takes the plain restart
                                    // branch.
                                    int count = 0;
                                    try {
                                        if (!TextUtils.isEmpty(videoId) && !retryCounts.isEmpty()) {
                                            count = retryCounts.get(videoId);
                                        }
                                    } catch (Exception e) {

                                    }
                                    // Example: after a failure redraw the counter is 1, and 1 >=
                                    // maxRetry, so URLs are re-resolved; with an empty map count
                                    // stays 0 and the same URL is restarted.
                                    if (count >= maxRetry) {
                                        // Parse type "2" resolves locally through
                                        // DownloadParseTask; any other value, null included, asks
                                        // the server through reparseVideo.
                                        if ("2".equals(info.mParseType)) {
                                            parseTask = new DownloadParseTask(info);
                                            // From Honeycomb on, the thread pool executor lets
                                            // this parse run beside other AsyncTasks instead of
                                            // queuing on the serial executor.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                parseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {
                                                parseTask.execute();
                                            }
                                        } else {
                                            reparseVideo(info);
                                        }
                                        // A download report is sent along with re-resolving; any
                                        // exception it throws is swallowed so the tap still
                                        // completes.
                                        try {
                                            reportDownload(info);
                                        } catch (Exception e) {

                                        }
                                    } else {
                                        DownLoadLogicCtrl.download.startDownloadTask(info, downloadListener, false);
                                    }
                                    break;
                                // State 11 skips the retry counter and re-resolves at once, by the
                                // same parse-type rule.
                                case 11: {
                                    if ("2".equals(info.mParseType)) {
                                        parseTask = new DownloadParseTask(info);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            parseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else {
                                            parseTask.execute();
                                        }
                                    } else {
                                        reparseVideo(info);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    private static final String TAG = DownloadManageAdapter.class.getName();

    /**
     * Redraws one row's label and bar from a task's state after syncing the list entry; tasks
     * without a video URL are ignored.
     */
    private void updateDownloadItem(VideoDownloadInfo task) {
        if (task == null || TextUtils.isEmpty(task.mVideoUrl)) {
            return;
        }
        syncInfo(task);
        // No holder means the row was never bound in normal mode, so only the list entry gets the
        // new state.
        ViewHolder holder = holderMap.get(task.mVideoId);
        if (holder == null) {
            return;
        }
        // The holder may since have been rebound to another video; the id check stops one task
        // from drawing into a row that now shows another.
        if (task.mVideoId.equals(holder.videoId)) {
            int state = task.getmState();
            // speedText is passed for both label arguments.
            updateProgressView(task, holder.speedText, holder.progressBar, holder.speedText, state, task.mVideoUrl);
        }
    }

    /**
     * Draws progress with the paused bar style and sets the action label by state; it also resets
     * the retry counter and, for state 4, raises it, which clickListener reads.
     */
    private void updateProgressView(VideoDownloadInfo info, TextView process, ProgressBar progress, TextView speed,
            int state, String ids) {

        // Uses the same calculateProgress inputs as getView and updateProgress, so all three agree
        // on the percentage.
        int v = ProgressUtils.calculateProgress(info.mDownloadSize, info.getmTotalSize(), info);
        LogUtil.d(TAG, "[DownloadManager] onProgressUpdate() totalSize= " + info.getmTotalSize() + "dealtSize="
                + info.mDownloadSize);
        LogUtil.d(TAG, "[DownloadManager] changeLoadState() state= " + state);
        if (progress != null) {
            // The drawable fresh from resources has no bounds, so the old ones are copied to draw
            // it at the bar's size without a relayout.
            Rect bounds = progress.getProgressDrawable().getBounds();
            progress.setProgressDrawable(activity.getResources().getDrawable(
                    R.drawable.download_seekbar_pause));
            progress.getProgressDrawable().setBounds(bounds);
            // Setting v + 5 and then v pushes a level into the new drawable even when v equals the
            // bar's current value, since ProgressBar ignores a set to an unchanged value.
            progress.setProgress(v + 5);
            progress.setProgress(v);
            // The counter is cleared on every redraw that has a bar; for state 4 the switch below
            // then reads this 0 back and stores 1.
            if (this.retryCounts != null && info.getmVideoId() != null) {
                retryCounts.put(info.getmVideoId(), 0);
            }
        }
        syncInfo(info);
        process.setEnabled(true);

        switch (state) {
            case 0:
                ThemeManager.setTextColorAttr(R.attr.t_2, process);
                process.setText(R.string.button_waiting);
                break;
            case 2:
                ThemeManager.setTextColorAttr(R.attr.t_7, process);
                process.setText(R.string.button_pause);
                break;
            // State 3 rebuilds the whole list through the activity instead of updating this row.
            case 3:
                activity.refreshDownloadList();
                break;
            case 4:
                ThemeManager.setTextColorAttr(R.attr.t_7, process);
                process.setText(R.string.button_retry);
                int count = 0;
                // Example: after the reset above count reads 0 and 1 is stored, which equals
                // maxRetry, so the next retry tap re-resolves URLs.
                if (!retryCounts.isEmpty() && info.getmVideoId() != null) {
                    count = retryCounts.get(info.getmVideoId());
                }
                retryCounts.put(info.getmVideoId(), count + 1);
                break;
            // State 11 also empties the bar.
            case 11:
                ThemeManager.setTextColorAttr(R.attr.t_7, process);
                process.setText(R.string.button_redownload);
                if (progress != null) {
                    progress.setProgress(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws a running download: active bar style, progress capped at 99, current speed and a size
     * line.
     */
    private void updateProgress(VideoDownloadInfo task, int totalSize, int dealtSize) {
        if (task == null || TextUtils.isEmpty(task.mVideoUrl)) {
            return;
        }
        ViewHolder holder = holderMap.get(task.mVideoId);
        // The list entry is synced even when no row is bound, so a later getView shows current
        // state.
        syncInfo(task);
        if (holder == null) {
            return;
        }
        if (task.mVideoId.equals(holder.videoId)) {
            int v = ProgressUtils.calculateProgress(task.mDownloadSize, task.getmTotalSize(), task);
            Log.v("DownloadManageAdapter", "mDownloadSize:" + task.mDownloadSize + " totalSize:" + task.getmTotalSize());
            Rect bounds = holder.progressBar.getProgressDrawable().getBounds();
            holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(
                    R.drawable.download_seekbar));
            holder.progressBar.getProgressDrawable().setBounds(bounds);
            // Same v + 5 step as in updateProgressView, needed after the drawable swap.
            holder.progressBar.setProgress(v + 5);
            // Capped so a running download never shows a full bar; for example v = 100 is drawn as
            // 99.
            holder.progressBar.setProgress(v > 99 ? 99 : v);
            ThemeManager.setTextColorAttr(R.attr.t_7, holder.speedText);
            holder.speedText.setText(AndroidApiUtils.formatFileSize(task.curSpeed) + "/s");
            // With an unknown total of 0 the size line shows dealtSize, the bytes received so far.
            if (totalSize == 0) {
                holder.sizeText.setText(AndroidApiUtils.formatFileSize(dealtSize));
            } else {
                holder.sizeText.setText(AndroidApiUtils.formatFileSize(totalSize));
            }
        }
    }

    /**
     * Copies state, progress and speed from a controller task into the list entry with the same
     * video id; only the first match changes and an unknown id changes nothing. task and its video
     * id must be non-null.
     */
    private void syncInfo(VideoDownloadInfo task) {
        for (final VideoDownloadInfo downloadInfo : downloadList) {
            if (task.mVideoId.equals(downloadInfo.mVideoId)) {
                downloadInfo.setState(task.mState);
                downloadInfo.mProcess = task.mProcess;
                downloadInfo.curSpeed = task.curSpeed;
                break;
            }
        }
    }

    /**
     * Sends download statistics (sizes, network type, quality, id, type flag) under the
     * video.downloadReport api; response and error are both ignored.
     */
    private void reportDownload(VideoDownloadInfo info) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("download_filesize", String.valueOf(info.mDownloadSize));
        if (info != null) {
            map.put("name", info.mName);
            map.put("source_url", info.mSourceUrl);
        }
        map.put("network_type", NetworkUtils.getNetworkType(ActivityHelper.getContext()));
        map.put("quality", info.mQuality);
        map.put("source_filesize", String.valueOf(info.mTotalSize));
        map.put("video_id", info.getmVideoId());
        map.put("video_type", String.valueOf(info.mFlag));
        map.put("api", "video.downloadReport");
        GameApiClient.requestWithCacheAndVersion(map, "", new RequestCallback.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onStart() {

            }
        }, new RequestCallback.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, false, ApiConstants.lolAccountUrlBackup);
    }

    /**
     * Cancels the latest local parse with interruption; AsyncTask then skips onPostExecute, so no
     * quality dialog opens for it.
     */
    public void cancelParseTask() {
        if (parseTask != null) {
            parseTask.cancel(true);
        }
    }

    /**
     * Asks the server, via video.report with the id and current quality, for fresh URLs while a
     * loading dialog is shown; a response with data opens showQualityDialog.
     */
    protected boolean reparseVideo(final VideoDownloadInfo info) {
        // An earlier loading dialog from this adapter is closed before a new one is shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new LoadingDialog(activity);
        progressDialog.show();
        parseSuccess = false;
        LogUtil.d(TAG, "[Downloader] video url is failure  and parse again");
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[id]", info.getmVideoId());
            map.put("api", "video.report");
            map.put("params[quality]", info.mQuality);
            GameApiClient.requestWithCacheAndVersion(map, "", new RequestCallback.SuccessListener<String>() {
                @Override
                public void onResponse(String response) {
                    VideoParseBean result = null;
                    try {
                        // JSON that fails to parse leaves result null, so no quality dialog opens,
                        // but the loading dialog is still dismissed.
                        result = JSON.parseObject(response, VideoParseBean.class);
                    } catch (Exception e) {
                        parseSuccess = false;
                    }

                    if (result != null) {
                        if (result.getData() != null) {
                            parseSuccess = true;
                            showQualityDialog(result, info);
                        }
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onStart() {
                }
            }, new RequestCallback.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    parseSuccess = false;
                    progressDialog.dismiss();
                }
            }, false, ApiConstants.lolServiceUrlBackup);
        } catch (Exception e) {
            parseSuccess = false;
            progressDialog.dismiss();
        }
        return parseSuccess;
    }

    LoadingDialog progressDialog;

    /**
     * Offers one option per quality the server returned, with sizes when known, and restarts the
     * task with the chosen URL, quality and total size. A quality's plain URL wins over its
     * multi-part list, which is turned into a concat index.
     */
    public void showQualityDialog(VideoParseBean videoInfo, final VideoDownloadInfo info) {
        if (videoInfo != null) {
            VideoBean video = videoInfo.getData().getVideoInfo();
            final List<String> options = new ArrayList<>();
            long sdSize = 0;
            long hdSize = 0;
            long shdSize = 0;
            // URLs are cleared first so qualities missing from this response are not offered from
            // an earlier parse.
            sdUrl = null;
            hdUrl = null;
            shdUrl = null;
            if (!TextUtils.isEmpty(video.getVideo_urls().getSd())) {
                sdUrl = video.getVideo_urls().getSd();
                // Sizes arrive as strings; a missing or non-numeric size leaves 0, which drops the
                // size from the label.
                try {
                    sdSize = Long.parseLong(video.getVideo_sizes().getSd());
                } catch (Exception e) {
                }
            } else if (video.getVideo_urls().getMulti_mp4_sd().size() > 0) {
                // A multi-part MP4 list becomes a concat index through FileUtils.buildConcatIndex;
                // an empty result leaves that quality out.
                String url = FileUtils.buildConcatIndex(video.getVideo_urls().getMulti_mp4_sd(), "sh", video.getId(),
                        "index.concat");
                if (!TextUtils.isEmpty(url)) {
                    sdUrl = url;
                }
                try {
                    sdSize = Long.parseLong(video.getVideo_sizes().getMulti_mp4_sd());
                } catch (Exception e) {
                }
            }
            if (!TextUtils.isEmpty(video.getVideo_urls().getHd())) {
                hdUrl = video.getVideo_urls().getHd();
                try {
                    hdSize = Long.parseLong(video.getVideo_sizes().getHd());
                } catch (Exception e) {
                }
            } else if (video.getVideo_urls().getMulti_mp4_hd().size() > 0) {
                String url = FileUtils.buildConcatIndex(video.getVideo_urls().getMulti_mp4_hd(), "hd", video.getId(),
                        "index.concat");
                if (!TextUtils.isEmpty(url)) {
                    hdUrl = url;
                }
                try {
                    hdSize = Long.parseLong(video.getVideo_sizes().getMulti_mp4_hd());
                } catch (Exception e) {
                }
            }
            if (!TextUtils.isEmpty(video.getVideo_urls().getShd())) {
                shdUrl = video.getVideo_urls().getShd();
                try {
                    shdSize = Long.parseLong(video.getVideo_sizes().getShd());
                } catch (Exception e) {
                }
            } else if (video.getVideo_urls().getMulti_mp4_shd().size() > 0) {
                String url = FileUtils.buildConcatIndex(video.getVideo_urls().getMulti_mp4_shd(), "shd", video.getId(),
                        "index.concat");
                if (!TextUtils.isEmpty(url)) {
                    shdUrl = url;
                }
                try {
                    shdSize = Long.parseLong(video.getVideo_sizes().getMulti_mp4_shd());
                } catch (Exception e) {
                }
            }
            // Options are listed super-HD, HD, SD, whatever order the URLs were filled in above.
            String[] qualities = new String[0];
            if (shdUrl != null && !shdUrl.equals("")) {
                if (shdSize == 0) {
                    options.add("超清下载");
                } else {
                    // A known size is appended in parentheses; the click handler matches with
                    // contains, so the suffix does not break the match.
                    options.add("超清下载（" + AndroidApiUtils.formatFileSize(shdSize) + ")");
                }
            }
            if (hdUrl != null && !hdUrl.equals("")) {
                if (hdSize == 0) {
                    options.add("高清下载");
                } else {
                    options.add("高清下载(" + AndroidApiUtils.formatFileSize(hdSize) + ")");
                }
            }
            if (sdUrl != null && !sdUrl.equals("")) {
                if (sdSize == 0) {
                    options.add("标清下载");
                } else {
                    options.add("标清下载(" + AndroidApiUtils.formatFileSize(sdSize) + ") ");
                }
            }

            // With nothing to offer no dialog is shown and the task keeps its current state.
            if (options.size() == 0) {
                return;
            }

            qualities = options.toArray(qualities);

            try {
                if (activity != null) {
                    // Final copies of the sizes so the click listener can capture them.
                    final long shdSize1 = shdSize;
                    final long hdSize1 = hdSize;
                    final long sdSize1 = sdSize;
                    new AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.dialog_retry_video_download_tips))
                            .setItems(qualities, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 清理缓存
                                    DownLoadLogicCtrl.download.removeDownloadInfo(info);
                                    // 更换url
                                    String url = "";
                                    ViewHolder holder = holderMap.get(info.mVideoId);
                                    String quality = "";
                                    if (options != null && options.size() > 0) {
                                        if (options.get(which).contains("超清下载")) {
                                            url = shdUrl;
                                            quality = "shd";
                                            holder.qualityText.setText("超清");
                                            // The task's total becomes the chosen quality's size,
                                            // cast to int, or 0 when the server gave none.
                                            info.setmTotalSize((int) shdSize1);
                                        } else if (options.get(which).contains("高清下载")) {
                                            url = hdUrl;
                                            quality = "hd";
                                            holder.qualityText.setText("高清");
                                            info.setmTotalSize((int) hdSize1);
                                        } else if (options.get(which).contains("标清下载")) {
                                            url = sdUrl;
                                            quality = "sd";
                                            holder.qualityText.setText("标清");
                                            info.setmTotalSize((int) sdSize1);
                                        }

                                        holderMap.put(info.mVideoId, holder);

                                        info.mDownloadSize = 0;
                                        info.setURL(url);
                                        info.setQuality(quality);

                                        // Same URL-to-type rule as in DownloadParseTask.
                                        if (url.contains("m3u8")) {
                                            info.mFlag = 1;
                                        } else if (url.contains("mp4")) {
                                            info.mFlag = 0;
                                        } else if (url.contains("index.concat")) {
                                            info.mFlag = 2;
                                        } else {
                                            info.mFlag = 0;
                                        }

                                        info.mDownloadSize = 0;

                                        DownLoadLogicCtrl.download.startDownloadTask(info, downloadListener, false);
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * 距上次有效点击超过600毫秒才返回true。
     */
    public boolean isClickAllowed() {
        final int intervalTime = 600;
        long currentClickTime = System.currentTimeMillis();
        long timecha = currentClickTime - lastClickTime;
        // Only accepted clicks move lastClickTime; e.g. taps at 1000, 1500 and 1700 ms: 1000 is
        // accepted, 1500 is refused (500), 1700 is accepted (700 after 1000).
        if (timecha > intervalTime) {
            lastClickTime = currentClickTime;
            return true;
        }
        return false;
    }

    public void setData(List<VideoDownloadInfo> list) {
        // A null list becomes an empty one; a given list is kept by reference, so caller changes
        // show at the next redraw.
        downloadList = list == null ? new ArrayList<VideoDownloadInfo>() : list;
    }

    private LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    public int getItemCount() {
        // Returns 0 when the list is null, as after release.
        return downloadList == null ? 0 : downloadList.size();
    }

    /**
     * Drops the activity, inflater, list and click listener; with activity null, WeakHandler
     * ignores further messages and neither parse path shows a dialog.
     */
    public void release() {
        inflater = null;
        activity = null;
        if (downloadList != null) {
            downloadList.clear();
            downloadList = null;
        }
        clickListener = null;
        downloadList = null;
    }

    /**
     * Closes the context menu when one was set.
     */
    public void hideContextMenu() {
        if (contextMenu != null) {
            contextMenu.dismissMenu();
        }
    }

    @Override
    public int getCount() {
        return downloadList.size();
    }

    @Override
    public Object getItem(int position) {
        return downloadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated and its holder stored as the tag of both the root and
        // itemView, so clicks on itemView find the holder; recycled views reuse that holder.
        if (view == null) {
            LayoutInflater factory = getInflater();
            view = factory.inflate(R.layout.game_download_list_item, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.titleText = (TextView) view.findViewById(R.id.name);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.process);
            holder.speedText = (TextView) view.findViewById(R.id.speed);
            holder.itemView = view.findViewById(R.id.video_item);
            holder.sizeText = (TextView) view.findViewById(R.id.filesize);
            holder.checkBox = (CheckBox) view.findViewById(R.id.download_manager_item_cb);
            holder.editNameText = (TextView) view.findViewById(R.id.edit_name);
            holder.editSizeText = (TextView) view.findViewById(R.id.edit_size);
            holder.qualityText = (TextView) view.findViewById(R.id.download_manager_item_quality);
            holder.infoLayout = (RelativeLayout) view.findViewById(R.id.down_manager_info_rl);
            holder.editLayout = (RelativeLayout) view.findViewById(R.id.down_manager_edit_rl);
            holder.itemView.setTag(holder);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        VideoDownloadInfo data = downloadList.get(position);
        if (data != null) {
            try {
                // A numeric video id becomes itemView's view id; a non-numeric id throws and
                // leaves the previous id.
                holder.itemView.setId(Integer.parseInt(data.mVideoId));
            } catch (Exception e) {
            }

            // Size text uses the total size, or getdlSize when the total is 0.
            String size = AndroidApiUtils.formatFileSize(data.getmTotalSize() == 0 ? data.getdlSize() : data
                    .getmTotalSize());
            if (editMode) {
                // 编辑模式下
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.infoLayout.setVisibility(View.GONE);
                holder.editLayout.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(data.getIsChecked());
                holder.editNameText.setText(data.mName);
                if (data.getmTotalSize() != 0) {
                    holder.editSizeText.setText(size);
                } else {
                    holder.editSizeText.setText(AndroidApiUtils.formatFileSize(data.getdlSize()));
                }
                holder.videoId = data.mVideoId;
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.editLayout.setVisibility(View.GONE);
                holder.checkBox.setChecked(false);

                // Only normal mode registers the holder, so handler updates reach rows only
                // outside edit mode.
                holderMap.put(data.mVideoId, holder);

                holder.videoId = data.mVideoId;

                holder.titleText.setText(data.mName);

                // Sets the action label from the list entry's state; bar, size and quality are set
                // below for both modes.
                this.updateStateButton(data, holder.speedText);
            }

            int v = ProgressUtils.calculateProgress(data.mDownloadSize, data.getmTotalSize(), data);
            String quality = data.getQuality();
            String q = "";
            // Any quality other than hd or shd, null included, gets the download_quality_sd text.
            if ("hd".equals(quality)) {
                q = activity.getResources().getString(R.string.download_quality_hd);
            } else if ("shd".equals(quality)) {
                q = activity.getResources().getString(R.string.download_quality_shd);
            } else {
                q = activity.getResources().getString(R.string.download_quality_sd);
            }
            // Without a total the bar follows the segment count: index 3 of 12 gives 3 * 100 / 12
            // = 25, the 100L keeping the product in long arithmetic; with no segments the bar
            // keeps its previous value.
            if (data.getmTotalSize() == 0) {
                holder.sizeText.setText(AndroidApiUtils.formatFileSize(data.mDownloadSize));
                if (data.downloadM3u8FileCount > 0) {
                    int m3u8v = (int) (data.currentDownloadM3u8Index * 100L / data.downloadM3u8FileCount);
                    holder.progressBar.setProgress(m3u8v);
                }
            } else {
                holder.sizeText.setText(size);
                holder.progressBar.setProgress(v);
            }
            holder.qualityText.setText(q);
            ImageLoader.getInstance().displayImage(data.mImageUrl, holder.icon, AppConstants.DEFAULT_IMAGE_OPTIONS);

            // position feeds edit-mode selection; the listener is reattached on every bind.
            holder.position = position;
            holder.itemView.setOnClickListener(clickListener);

        }

        return view;
    }

    /**
     * Picks the label from the entry's state: 0 shows the waiting text in t_2 colour, 2 and 11 the
     * button_pause text, 1 the current speed, 4 the retry text on Wi-Fi or button_pause otherwise;
     * other states leave the text unchanged.
     */
    public void updateStateButton(VideoDownloadInfo info, TextView operatorText) {
        Resources resource = activity.getResources();

        if (2 == info.mState) {

            ThemeManager.setTextColorAttr(R.attr.t_7, operatorText);
            operatorText.setText(resource.getString(R.string.button_pause));

        } else if (info.mState == 0) {

            ThemeManager.setTextColorAttr(R.attr.t_2, operatorText);
            operatorText.setText(resource.getString(R.string.button_waiting));

        } else if (4 == info.mState) {

            ThemeManager.setTextColorAttr(R.attr.t_7, operatorText);

            if (NetworkUtils.isWifiConnected(activity)) {
                operatorText.setText(R.string.button_retry);
            } else {
                operatorText.setText(R.string.button_pause);
            }

        } else if (11 == info.mState) {

            ThemeManager.setTextColorAttr(R.attr.t_7, operatorText);

            operatorText.setText(resource.getString(R.string.button_pause));

        } else if (info.mState == 1) {

            ThemeManager.setTextColorAttr(R.attr.t_7, operatorText);

            operatorText.setText(AndroidApiUtils.formatFileSize(info.curSpeed) + "/s");

        }
    }

    public void setEditMode(boolean mode) {
        // Only stores the flag; rows change when the list is redrawn.
        editMode = mode;
    }

    /**
     * Per-row view references plus the video id and position last bound, which clicks and handler
     * updates read.
     */
    static class ViewHolder {
        TextView titleText = null;
        ProgressBar progressBar = null;
        TextView speedText = null;
        TextView sizeText = null;
        CheckBox checkBox = null;
        ImageView icon = null;
        RelativeLayout infoLayout = null;
        RelativeLayout editLayout = null;
        TextView editNameText = null;
        TextView editSizeText = null;
        TextView qualityText = null;
        View itemView = null;
        String videoId = "";
        int position = 0;

        /**
         * Detaches the click listener and tag so itemView no longer leads back to this holder, and
         * clears videoId so id checks against it fail.
         */
        public void recycle() {

            if (itemView != null) {
                itemView.setOnClickListener(null);
                itemView.setTag(null);
            }
            videoId = null;
        }
    }
}
