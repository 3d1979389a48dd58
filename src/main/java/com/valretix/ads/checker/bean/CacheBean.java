package com.valretix.ads.checker.bean;

/** One network's cache (load) status for a block, as reported to the checker window. */
public class CacheBean {
    private String mCacheStatus;
    private String mThirdId;
    private String mThirdName;
    private String mMsg;

    public CacheBean setCacheStatus(String cacheStatus) {
        mCacheStatus = cacheStatus;
        return this;
    }

    public CacheBean setThirdId(String thirdId) {
        mThirdId = thirdId;
        return this;
    }

    public CacheBean setThirdName(String thirdName) {
        mThirdName = thirdName;
        return this;
    }

    public CacheBean setMsg(String msg) {
        mMsg = msg;
        return this;
    }

    @Override
    public String toString() {
        return mThirdName + " [" + mThirdId + "] " + mCacheStatus + (mMsg != null ? ": " + mMsg : "");
    }
}
