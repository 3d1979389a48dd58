/*
 * Downloads one byte range of an M3U8 task's URL on its own thread and feeds the received bytes
 * into the owning task. start() spawns a thread that calls the synchronized run(). Because
 * getDownloadedSize() returns -1, run() always goes on to runDownload(). runDownload() sends a
 * ranged request, or an unranged one when the task reports no range support, and follows 3xx
 * redirects. It retries 403s, socket errors and other exceptions, counting attempts in
 * mRetryTimes, then streams 8 KB chunks through writeDataFromNet and updateM3u8File while
 * advancing mCurrentPos. Most exits set mStatus and mErrorCode and call fireObserverEvent for the
 * task registered as observer, while cancel() flips mCanceled, which the loop polls.
 */
package com.evvenix.dowaload.multiplex.download;

import android.text.TextUtils;

import com.evvenix.component.ActivityHelper;
import com.evvenix.component.utils.LogUtil;
import com.evvenix.dowaload.multiplex.http.MttInputStream;
import com.evvenix.dowaload.multiplex.http.MttRequest;
import com.evvenix.dowaload.multiplex.http.MttResponse;
import com.evvenix.dowaload.multiplex.http.RequesterFactory;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.NetworkUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class M3U8Downloader extends Downloader {

    private static final String TAG = "M3U8Downloader";

    /**
     * Total size passed unchanged to mTask.updateM3u8File with every chunk; this class never reads
     * or changes it otherwise.
     */
    private long mM3u8DownloadFileSize;


    /**
     * Copies the section bounds into the downloader; an end position of -1 makes this the
     * open-ended first detect downloader (see isFirstDetectDownloader), which sends a "bytes=N-"
     * range.
     */
    protected M3U8Downloader(DownloadTask task, DownloadSections.DownloadSection pos,
                          int downloaderId, long m3u8DownloadFileSize) {
        super(task,pos,downloaderId);
        setNeedNotfiyCanceled(true);
        mTask = task;
        mDownloaderId = downloaderId;
        mStartPos = pos.startPos;
        mEndPos = pos.getEndPos();
        mCurrentPos = pos.currentPos;
        mM3u8DownloadFileSize = m3u8DownloadFileSize;
        // Stays -1 until a response arrives; runDownload resets it again at the start of each run.
        mHttpResponseCode = -1;

        mMttRequest = new MttRequest();
        mMttRequest.setRequestType((byte) 104);
        mMttRequest.setUrl(task.getM3u8TaskUrl());
        // Registers the task so that every fireObserverEvent call reaches it; the task reads the
        // outcome back through the getters below.
        addObserver(mTask);
    }

    @Override
    public void setHasTryNoRange(boolean hasTryNoRange) {
        mHasTryNoRange = hasTryNoRange;
    }

    @Override
    public void setIsFirstSection(boolean isFirst) {
        mIsFirstSection = isFirst;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public int getDownloaderId() {
        return mDownloaderId;
    }

    @Override
    public int getResponseCode() {
        return mHttpResponseCode;
    }

    @Override
    public long getStartPos() {
        return mStartPos;
    }

    @Override
    public long getEndPos() {
        return mEndPos;
    }

    @Override
    public long getCurrentPos() {
        return mCurrentPos;
    }

    @Override
    public void setStartPos(long startPos) {
        this.mStartPos = startPos;
    }

    @Override
    public void setEndPos(long endPos) {
        this.mEndPos = endPos;
    }

    @Override
    public void setCurrentPos(long currentPos) {
        this.mCurrentPos = currentPos;
    }

    /**
     * End minus current, e.g. end 999 and current 500 give 499; with the open-ended end of -1 the
     * result is negative.
     */
    @Override
    public long getRemainingLen() {
        return mEndPos - mCurrentPos;
    }

    @Override
    public void setFinished(boolean finish) {
        this.mFinish = finish;
    }

    @Override
    public int getRetryTimes() {
        return mRetryTimes;
    }

    @Override
    public String getTaskUrl() {
        return mMttRequest.getUrl();
    }

    @Override
    public void start() {
        // Every call builds a new thread, and the name carries the downloader id so log lines and
        // thread dumps can be matched to a section.
        mThread = new Thread() {
            @Override
            public void run() {
                M3U8Downloader.this.run();
            }
        };
        mThread.setName("downloader:" + mDownloaderId);
        mThread.start();
    }

    /**
     * Does nothing before start() has created mThread; afterwards it follows the task's foreground
     * state, like init() does for the current thread.
     */
    @Override
    public void refreshThreadPriority() {
        if (mTask != null && mThread != null) {
            if (mTask.isForground()) {
                mThread.setPriority(Thread.NORM_PRIORITY);
            } else {
                mThread.setPriority(Thread.MIN_PRIORITY);
            }
        }

    }

    /**
     * Called from runDownload on the download thread, so the priority applies to that thread; the
     * flags are cleared so a rerun starts from a clean state.
     */
    @Override
    protected void init() {
        if (mTask.isForground()) {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        } else {
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        }
        mFinish = false;
        mErrorCode = 0;
        mCanceled = false;
    }


    /**
     * A negative value makes run() skip the shortcut that reports the range as already present and
     * always perform the network download.
     */
    @Override
    protected long getDownloadedSize() {
        return -1L;
    }



    /**
     * Synchronized, so a second start() on the same instance waits for the first run to end;
     * cancel() is not synchronized and can still flip mCanceled meanwhile.
     */
    @Override
    public synchronized void run() {
        long size = getDownloadedSize();
        if (size >= 0) {
            mTask.update(mDownloaderId, mCurrentPos, size);
            mFinish = true;
            mStatus = 3;
            fireObserverEvent();
        }else {
            runDownload();
        }
    }
    @Override
    protected void runDownload() {
        LogUtil.e(TAG, "[m3u8Downloader] 开始连接 [id:" + mDownloaderId + "]" +
                " start pos:" + mStartPos + " end pos:" + mEndPos + " current pos:" + mCurrentPos);
        mHttpResponseCode = -1;
        // An end of 0 or -1 means open-ended; otherwise downloading only proceeds while current
        // has not passed the end, e.g. end 999 with current 1000 goes straight to the completion
        // branch below.
        if (mEndPos <= 0 || mCurrentPos <= mEndPos) {
            init();
            mStatus = 1;
            fireObserverEvent();

            String referer = mTask.getReferer();
            if (!TextUtils.isEmpty(referer))
                mMttRequest.setReferer(referer);
            // Without resume support the server would send the file from its start, so the write
            // offset must also start at 0.
            if (!mTask.getIsSupportResume()) {
                mCurrentPos = 0;
            }
            // One counter is shared by the 403, socket-error and generic-exception retries, so
            // retries of one kind use up the budget of the others (caps 3, 5 and 5).
            mRetryTimes = 0;
            RETRY: while (true) {
                // A fresh requester is made on each pass, so a read timeout changed in the catch
                // block applies to the next attempt; the finally block closes the previous one.
                mRequester = RequesterFactory.getRequester();
                mRequester.setIsWWWRequest(mTask.getIsWWW());
                mRequester.setReadTimeout(mReadTimeout);
                try {
                    LogUtil.e(TAG, "[Downloader] 开始下载 [" + mCurrentPos + "] to  [" + mEndPos
                            + "] url = " + mMttRequest.getUrl());
                    if (!isRangeNotSupported()) {
                        // The range end is inclusive as in HTTP: current 500 gives "bytes=500-"
                        // when open-ended, or "bytes=500-999" with end 999.
                        if (mEndPos == -1) {
                            mMttRequest.addHeader("Range", "bytes=" + mCurrentPos + "-");
                        } else {
                            mMttRequest.addHeader("Range", "bytes=" + mCurrentPos + "-" + mEndPos);
                        }
                    } else {
                        //服务器不支持range请求则将开始位置置为0
                        mMttRequest.removeHeader("Range");
                        mCurrentPos = 0;
                        LogUtil.e(TAG, "[Downloader] start no range request");
                    }
                    final MttResponse response = mRequester.execute(mMttRequest);
                    setMttResponse(response);

                    final int statusCode = response.getStatusCode();
                    mHttpResponseCode = statusCode;
                    // Checked after the blocking request returns, so a cancel issued while
                    // connecting is reported before any body is read.
                    if (mCanceled) {
                        taskCanceled();
                        return;
                    }
                    if (statusCode != 200
                            && statusCode != 206) {
                        // Redirects replace the request URL and loop without touching mRetryTimes.
                        if (statusCode >= 300
                                && statusCode <= 307) {
                            String location = response.getLocation();
                            LogUtil.e(TAG, "[Downloader] Download Task request old url:" + mMttRequest.getUrl());
                            mMttRequest.setUrl(location);
                            LogUtil.e(TAG,"[Downloader] Download Task 302,location:" + location);
                            LogUtil.e(TAG, "[Downloader] Download Task request new url:" + mMttRequest.getUrl());
                            continue;
                        }else if (statusCode == 403 && mRetryTimes < 3) {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                LogUtil.e(TAG, "[Downloader] sleep 3000 ", e);
                            }
                            mRetryTimes++;
                            continue;
                        } else if (statusCode != 416 || (!(mEndPos == mCurrentPos && mEndPos > 0))) {
                            if ((statusCode == 416 || statusCode == 406)
                                    && mEndPos == -1) {
                                mErrorCode = 10;
                                mStatus = 5;
                            } else {
                                LogUtil.e(TAG, "[Downloader] download fail status code:"
                                        + statusCode);
                                mErrorCode = 6;
                                mStatus = 5;
                            }
                        } else {
                            mStatus = 3;
                        }
                        fireObserverEvent();
                        return;
                    } else {
                        LogUtil.e(TAG, "[Downloader] 连接成功 !" + statusCode);
                        LogUtil.e(TAG, "content-type: " + response.getContentType().getType() + "/" + response.getContentType().getTypeValue());
                        LogUtil.e(TAG, "content-disposition: " + response.getContentDisposition());
                        // The open-ended downloader hands its response to the task, which decides
                        // whether this thread goes on reading; on false it returns without firing
                        // an event.
                        if (isFirstDetectDownloader()) { // 第一个detect downloader
                            LogUtil.e(TAG, "[Downloader] first detect complete.");
                            boolean isContinue = mTask.onFirstM3U8RequestFinished(this, response, mDownloaderId);
                            if (!isContinue) {
                                return;
                            }
                        } else {
                            String originalEtag = mTask.getETag();
                            String newEtag = response.getETag();
                            LogUtil.e(TAG, "[Downloader] original etag:" + originalEtag);
                            LogUtil.e(TAG, "[Downloader] new etag:" + newEtag);
                            LogUtil.e(TAG, "[Downloader] downloader id:" + mDownloaderId);
                            // The ETag is only compared for downloader 0 on the first section, and
                            // only when both values are non-empty; a mismatch ends this downloader
                            // with error 8 through notifyFileChanged.
                            if (mIsFirstSection && mDownloaderId == 0 && !TextUtils.isEmpty(originalEtag)
                                    && !TextUtils.isEmpty(newEtag) && !originalEtag.equals(newEtag)) {
                                notifyFileChanged();
                                return;
                            }
                        }
                        try {
                            MttInputStream stream = response.getInputStream();
                            boolean downloadComplete = false;
                            if (stream != null) {
                                // Read size starts at 8 KB and is shrunk near the end of a bounded
                                // range so the last reads ask for fewer bytes.
                                int readLen = 8 * 1024;
                                byte[] buf = new byte[readLen];
                                int len;
                                // The cancel flag is tested before each blocking read and again
                                // after it returns, so a cancel during a read drops that chunk.
                                while (!mCanceled && (len = stream.read(buf, 0, readLen)) > 0) {
                                    if (mCanceled) {
                                        break;
                                    }
                                    try {
                                        // Bytes are written at the current offset before it
                                        // advances; a write failure ends with error 5, or error 2
                                        // when under 2024 bytes remain free at the save path.
                                        mTask.writeDataFromNet(mDownloaderId, mCurrentPos, buf, len);
                                    } catch (IOException e) {
                                        mErrorCode = 5;
                                        long leftSpace = FileUtils.getAvailableSize(mTask.getSavePath());
                                        if (leftSpace < 2024L) {
                                            mErrorCode = 2;
                                        }
                                        mStatus = 5;
                                        LogUtil.e(TAG, "[Downloader] Error status code:" + statusCode, e);
                                        fireObserverEvent();
                                        return;
                                    }
                                    if (mEndPos > 0) {
                                        // Stops reading once current has already passed the
                                        // inclusive end.
                                        if (mCurrentPos > mEndPos) {
                                            break;
                                        }
                                        // Trims a chunk that runs past the end: end 999, current
                                        // 995, len 8192 gives len 8192 - (995+8192-999-1) = 5,
                                        // covering bytes 995 to 999, so current becomes 1000.
                                        if (mCurrentPos + len > mEndPos + 1) {
                                            downloadComplete = true;
                                            len -= mCurrentPos + len - mEndPos - 1;
                                        }
                                        mCurrentPos += len;
                                        long leftLen = mEndPos - mCurrentPos;
                                        // E.g. end 10000 and current 5000 leave 5000, so the next
                                        // read asks for 5000 bytes instead of 8192.
                                        if (leftLen > 0 && leftLen < 8 * 1024) {
                                            readLen = (int) (leftLen);
                                        }
                                    } else {
                                        mCurrentPos += len;
                                    }

                                    // Receives the trimmed length, so progress counts only bytes
                                    // inside this section's range.
                                    mTask.updateM3u8File(mDownloaderId, mCurrentPos, len, mM3u8DownloadFileSize);

                                    final long now = System.currentTimeMillis();
                                    // Progress events are throttled to at most one per second
                                    // through mLastFireTime.
                                    if (!mCanceled && now - mLastFireTime > 1000) {
                                        mLastFireTime = now;
                                        mStatus = 2;
                                        fireObserverEvent();
                                    }
                                    if (downloadComplete) {
                                        break;
                                    }
                                }
                                // Reached only when the read loop exits normally; the error paths
                                // below return without closing the stream here.
                                stream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A socket timeout or socket error while the network is up retries at
                            // once, with no sleep, while mRetryTimes is below 5.
                            if ((e instanceof SocketTimeoutException || e instanceof SocketException)
                                    && NetworkUtils.isNetworkAvailable(ActivityHelper.getContext()) && mRetryTimes < 5) {
                                mRetryTimes++;
                                continue RETRY;
                            }
                            if (statusCode == 404 && mRetryTimes < 3) {
                                mRetryTimes++;
                                continue;
                            }
                            // Failing reads end with error 3, replaced by 2 when free space at the
                            // save path is below 2024 bytes, or by 7 when the network is up and
                            // task progress is below 10.
                            mErrorCode = 3;
                            long leftSpace = FileUtils.getAvailableSize(mTask.getSavePath());
                            if (leftSpace < 2024L) {
                                mErrorCode = 2;
                            }
                            if ((e instanceof IOException)
                                    && mErrorCode == 3 && NetworkUtils.isNetworkAvailable(ActivityHelper.getContext())) {
                                if (mTask.getProgress() < 10) {
                                    mErrorCode = 7;
                                }
                            }
                            mStatus = 5;
                            LogUtil.e(TAG, "[Downloader] Error status code:" + statusCode, e);
                            fireObserverEvent();
                            return;
                        }
                        if (mCanceled) {
                            taskCanceled();
                            return;
                        }
                        // The body was read but the target file is gone, so the position falls
                        // back to the section start and the downloader fails with error 4.
                        if (!mTask.isFileExist()) {
                            LogUtil.e(TAG, "[Downloader] File not exist after downloading.");
                            mCurrentPos = mStartPos;
                            mErrorCode = 4;
                            mStatus = 5;
                            fireObserverEvent();
                            return;
                        }
                        // Sets the finished flag read by isFinish() before the status-3 event
                        // reaches the task.
                        mFinish = true;
                        LogUtil.e(TAG, "[Downloader] download complete, [id:" + mDownloaderId
                                + "]");
                        mStatus = 3;
                        fireObserverEvent();
                        return;
                    }
                } catch (Exception e) {
                    // Covers exceptions from the request itself and from response handling; a
                    // cancelled downloader reports cancellation instead of an error.
                    e.printStackTrace();
                    if (mCanceled) {
                        taskCanceled();
                        return;
                    }
                    LogUtil.e(TAG, "[Downloader] Download task " + mRetryTimes + " failed - ", e);
                    // Up to 5 retries, each after a 5 second sleep, with cancellation checked
                    // again after waking.
                    if (mRetryTimes < 5) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException ex) {
                            LogUtil.e(TAG, "[Downloader] Interrupted while sleeping to retry - ", ex);
                        }
                        if (mCanceled) {
                            taskCanceled();
                            return;
                        }
                        mRetryTimes++;

                        // The read timeout only changes while the network is up: 100000 for the
                        // first retry after a timeout on a server without range support, 30000
                        // otherwise.
                        if (NetworkUtils.isNetworkAvailable(ActivityHelper.getContext())) {
                            //如果服务器不支持range，首次检测获取超时，进行第二次尝试。
                            if (mTask != null && mTask.isRangeNotSupported() && mRetryTimes == 1 && e instanceof SocketTimeoutException) {
                                LogUtil.d(TAG, "[Downloader] reset read timeout to 100000");
                                mReadTimeout = 100000;
                            } else {
                                mReadTimeout = 30000;
                            }
                        }

                        continue;
                    } else {
                        LogUtil.e(TAG,
                                "[Downloader] request file length error, change the request without range!");
                        // With retries used up, an open-ended probe on a task still marked as
                        // range-capable gets error 10 once; mHasTryNoRange blocks that branch
                        // until setHasTryNoRange clears it. Otherwise error 7 with network, else
                        // 3.
                        if (mEndPos == -1 && NetworkUtils.isNetworkAvailable(ActivityHelper.getContext()) && mTask != null && !mTask.isRangeNotSupported() && !mHasTryNoRange) {
                            mErrorCode = 10;
                            //首次进行服务器range检测失败后，对该url进行第一次非range模式尝试。
                            mHasTryNoRange = true;
                        } else if (e instanceof IOException && NetworkUtils.isNetworkAvailable(ActivityHelper.getContext())) {
                            mErrorCode = 7;
                        } else {
                            mErrorCode = 3;
                        }
                        mStatus = 5;
                        fireObserverEvent();
                        return;
                    }
                } finally {
                    // Runs after every attempt, including the continue and return paths, so each
                    // requester is closed before the next pass creates another.
                    LogUtil.e(TAG, "[Downloader] close connect [id:" + mDownloaderId + "]");
                    closeQuietly();
                }
            }
        } else {
            // Current had already passed the end, so the section counts as complete without any
            // request.
            mFinish = true;
            mStatus = 3;
            fireObserverEvent();
        }
    }

    /**
     * Only the downloader created with an end of -1 performs the first detect request.
     */
    @Override
    protected boolean isFirstDetectDownloader() {
        return mEndPos == -1;
    }

    /**
     * Taken from the task so that all of its downloaders follow one range decision.
     */
    @Override
    protected boolean isRangeNotSupported() {
        return mTask.isRangeNotSupported();
    }



    @Override
    public boolean getIsCancelled() {
        return mCanceled;
    }

    /**
     * Error 8 tells the task the remote file changed, so it can restart from the beginning.
     */
    private void notifyFileChanged() {
        mErrorCode = 8;
        mStatus = 5;
        LogUtil.d(TAG, "etag has changed!downloading from beginning again...");
        fireObserverEvent();
    }

    private void taskCanceled() {
        mStatus = 6;
        fireObserverEvent();
    }

    @Override
    public boolean isFinish() {
        return mFinish;
    }

    /**
     * Always false, so cancel() always updates the status and fires an event.
     */
    @Override
    public boolean isPending() {
        return false;
    }


    /**
     * Runs on the caller's thread; status 1 or 2 becomes 7, anything else becomes 6, and the
     * download thread later sees mCanceled and fires status 6 too, so observers may see 7 followed
     * by 6.
     */
    @Override
    public void cancel() {
        LogUtil.e(TAG, "[Downloader] Cancel task.");
        if (!mCanceled) {
            LogUtil.e(TAG, "[Downloader] Cancel task implemented.");
            mCanceled = true;
            if (!isPending()) {
                if (mStatus == 1 || mStatus == 2) {
                    mStatus = 7;
                    fireObserverEvent();
                }else {
                    taskCanceled();
                }
            }
        }
    }

}
