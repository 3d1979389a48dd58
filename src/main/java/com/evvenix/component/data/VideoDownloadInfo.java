package com.evvenix.component.data;

import java.io.Serializable;

/**
 * One video download: what is fetched (mVideoUrl, mFlag 0 mp4, 1 m3u8, 2 concat index), where
 * it goes (mPath) and how far it is. mState: 0 waiting, 1 downloading, 2 paused, 3 done, 4 failed,
 * 11 address expired (needs a new parse). Sizes are bytes.
 */
public class VideoDownloadInfo implements Serializable {

    public String mName;
    public String mVideoUrl;
    public String mImageUrl;
    public String mVideoId;
    public String mQuality;
    public String mPath;
    /** The local playlist (m3u8 or concat index) once the parts are on the device. */
    public String mM3u8FileStr;
    /** How the address is worked out: "0" server then client, "1" server, "2" client parser. */
    public String mParseType;
    /** The page address the client parser resolves the video from. */
    public String mSourceUrl;
    public int mTotalSize;
    public int mDownloadSize;
    public int mFlag;
    public int mState;
    /** Percent done, 0..100. */
    public int mProcess;
    /** Bytes per second over the last second of downloading. */
    public int curSpeed;
    public int mMaxSpeed;
    public long mStarttime;
    public long mEndtime;
    public long mUsedTime;
    public long mConnectNetworkUsedTime;
    public long mDownloadFinishTime;
    /** 1 once the user has been told the download finished. */
    public int mHasNotifyFlag;
    /** Parts of an m3u8 or concat download, and the one being fetched. */
    public int downloadM3u8FileCount;
    public int currentDownloadM3u8Index;
    private boolean isChecked;

    public int getmState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public int getmTotalSize() {
        return mTotalSize;
    }

    public void setmTotalSize(int totalSize) {
        mTotalSize = totalSize;
    }

    public int getdlSize() {
        return mDownloadSize;
    }

    public String getmVideoId() {
        return mVideoId;
    }

    public String getURL() {
        return mVideoUrl;
    }

    public void setURL(String url) {
        mVideoUrl = url;
    }

    public String getQuality() {
        return mQuality;
    }

    public void setQuality(String quality) {
        mQuality = quality;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean hasNotifyComplete() {
        return mHasNotifyFlag == 1;
    }

    public void setNotifyComplete() {
        mHasNotifyFlag = 1;
    }
}
