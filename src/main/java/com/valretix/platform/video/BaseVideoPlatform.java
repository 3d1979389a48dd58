package com.valretix.platform.video;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.core.ClientProperties;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.core.IPlatform;

/**
 * Base of the rewarded video network adapters: keeps the keys the factory hands in and checks
 * that the permissions the network needs are granted.
 */
public abstract class BaseVideoPlatform implements IPlatform {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected String appKey, appSecret, thirdPartyBlockId;
    protected int platformPriceLevel;

    public void init(String appKey, String appSecret, String thirdPartyBlockId, int platformPriceLevel) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.thirdPartyBlockId = thirdPartyBlockId;
        this.platformPriceLevel = platformPriceLevel;
    }

    @Override
    public String getId() {
        return hashCode() + "";
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public abstract String getPlatformName();

    /** The permissions the network's SDK needs; none unless the network says so. */
    public String[] requiredPermission() {
        return new String[0];
    }

    /** The last preload's listener, the status and the block id of the last show, for the adapters that keep them here. */
    protected VideoEventListener mVideoEventListener;
    protected int statusCode = ValretixAdsConfig.STATUS_CODE_INIT;
    protected String mOurBlockId = "";

    /** 0 idle, 1 loading, 2 ready, 3 showing, 4 failed. */
    public int getStatusCode() {
        return statusCode;
    }

    public abstract void preload(Activity activity, String appKey, String blockId, String appSecret, VideoEventListener listener);

    public abstract void show(Activity activity, String appKey, String blockId);

    /** True when every permission the network needs is granted. */
    public boolean checkEnv() {
        if (ClientProperties.sApplicationContext == null) return false;
        for (String permission : requiredPermission()) {
            if (ClientProperties.sApplicationContext.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The ad began to play: the host hears of it and the next ad may load. */
    protected void videoStarted() {
        statusCode = ValretixAdsConfig.STATUS_CODE_FINISHED;
        mVideoEventListener.onVideoStarted(mOurBlockId, getPlatformName());
        mVideoEventListener.onUnlockPlatform(VideoEventListener.STATUS_OK);
    }

    /** The ad could not play. */
    protected void playFailed() {
        statusCode = ValretixAdsConfig.STATUS_CODE_FAILED;
        mVideoEventListener.onPlayFailed(mOurBlockId);
        mVideoEventListener.onUnlockPlatform(VideoEventListener.STATUS_ERROR);
    }

    protected void callbackLoadFailed(VideoEventListener listener, String blockId, ValretixAdsError error, String message) {
        if (listener != null) listener.onAdLoadFailed(blockId, error, message);
    }

    protected void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
