package com.evvenix.dowaload.multiplex.download;

import com.evvenix.dowaload.multiplex.http.MttRequest;
import com.evvenix.dowaload.multiplex.http.MttResponse;
import com.evvenix.dowaload.multiplex.http.Requester;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches one byte section of a task's file on its own thread and tells its observers (the task)
 * of each step through mStatus: 1 connecting, 2 progress, 3 done, 5 failed (mErrorCode says why),
 * 6 cancelled, 7 cancelling.
 */
public abstract class Downloader implements Runnable {

    protected DownloadTask mTask;
    protected int mDownloaderId;
    protected long mStartPos;
    protected long mEndPos;
    protected long mCurrentPos;
    protected int mHttpResponseCode;
    protected MttRequest mMttRequest;
    protected Requester mRequester;
    protected MttResponse mMttResponse;
    protected boolean mHasTryNoRange;
    protected boolean mIsFirstSection;
    protected volatile int mErrorCode;
    protected int mRetryTimes;
    protected volatile boolean mFinish;
    protected volatile boolean mCanceled;
    protected volatile int mStatus;
    protected Thread mThread;
    protected int mReadTimeout = 30000;
    protected long mLastFireTime;
    protected boolean mNeedNotifyCanceled;
    private final List<DownloadTask> mObservers = new CopyOnWriteArrayList<DownloadTask>();

    protected Downloader(DownloadTask task, DownloadSections.DownloadSection section, int downloaderId) {
        mTask = task;
        mDownloaderId = downloaderId;
    }

    /** Whether a cancel is reported to the observers as status 6. */
    public void setNeedNotfiyCanceled(boolean need) {
        mNeedNotifyCanceled = need;
    }

    public void addObserver(DownloadTask observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    protected void fireObserverEvent() {
        if (mStatus == 6 && !mNeedNotifyCanceled) {
            return;
        }
        for (DownloadTask observer : mObservers) {
            observer.onDownloaderEvent(this);
        }
    }

    public int getStatus() {
        return mStatus;
    }

    protected void setMttResponse(MttResponse response) {
        mMttResponse = response;
    }

    /** Closes the current response body and connection, ignoring errors. */
    protected void closeQuietly() {
        if (mMttResponse != null && mMttResponse.getInputStream() != null) {
            try {
                mMttResponse.getInputStream().close();
            } catch (IOException ignored) {
            }
        }
        mMttResponse = null;
        if (mRequester != null) {
            mRequester.close();
            mRequester = null;
        }
    }

    public abstract void setHasTryNoRange(boolean hasTryNoRange);

    public abstract void setIsFirstSection(boolean isFirst);

    public abstract int getErrorCode();

    public abstract int getDownloaderId();

    public abstract int getResponseCode();

    public abstract long getStartPos();

    public abstract long getEndPos();

    public abstract long getCurrentPos();

    public abstract void setStartPos(long startPos);

    public abstract void setEndPos(long endPos);

    public abstract void setCurrentPos(long currentPos);

    public abstract long getRemainingLen();

    public abstract void setFinished(boolean finish);

    public abstract int getRetryTimes();

    public abstract String getTaskUrl();

    public abstract void start();

    public abstract void refreshThreadPriority();

    protected abstract void init();

    /** Bytes already on the device for this section, or -1 to download it. */
    protected abstract long getDownloadedSize();

    protected abstract void runDownload();

    protected abstract boolean isFirstDetectDownloader();

    protected abstract boolean isRangeNotSupported();

    public abstract boolean getIsCancelled();

    public abstract boolean isFinish();

    public abstract boolean isPending();

    public abstract void cancel();
}
