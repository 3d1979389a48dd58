package com.valretix.ads.checker.bean;

/** The host app as the checker window shows it. */
public class AppInfoBean {
    private String mAppName;
    private String mPackageName;
    private String mSdkVersion;
    private String mChannelId;
    private String mEnvironment;

    public AppInfoBean setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    public AppInfoBean setPackageName(String packageName) {
        mPackageName = packageName;
        return this;
    }

    public AppInfoBean setSdkVersion(String sdkVersion) {
        mSdkVersion = sdkVersion;
        return this;
    }

    public AppInfoBean setChannelId(String channelId) {
        mChannelId = channelId;
        return this;
    }

    public AppInfoBean setEnvironment(String environment) {
        mEnvironment = environment;
        return this;
    }

    @Override
    public String toString() {
        return mAppName + " (" + mPackageName + ")\nSDK " + mSdkVersion + ", channel " + mChannelId + ", " + mEnvironment;
    }
}
