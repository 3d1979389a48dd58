package com.valretix.ads.checker.bean;

/** A configuration request's failure, as reported to the checker window. */
public class ConfigErrorBean {
    private String mCacheStatus;
    private String mMsg;

    public ConfigErrorBean setCacheStatus(String cacheStatus) {
        mCacheStatus = cacheStatus;
        return this;
    }

    public ConfigErrorBean setMsg(String msg) {
        mMsg = msg;
        return this;
    }

    @Override
    public String toString() {
        return "Config " + mCacheStatus + ": " + mMsg;
    }
}
