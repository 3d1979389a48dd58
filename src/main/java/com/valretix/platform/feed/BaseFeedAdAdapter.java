package com.valretix.platform.feed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ads.api.FeedAdInteractionListener;
import com.valretix.ads.api.FeedAdLoadListener;
import com.valretix.core.bean.AdRequest;
import com.valretix.platform.core.IPlatform;
import com.valretix.platform.core.Utils;

import java.util.List;

/** Base of the feed ad network adapters. */
public abstract class BaseFeedAdAdapter implements IPlatform {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The network name as the config gives it (it may carry a group suffix). */
    protected String mSolicitedPlatformName;
    protected String mThirdPartyAppKey;
    protected String mThirdPartyAppSecret;
    protected String mThirdPartyBlockId;

    public void init(String solicitedPlatformName, String appKey, String appSecret, String thirdPartyBlockId) {
        mSolicitedPlatformName = solicitedPlatformName;
        mThirdPartyAppKey = appKey;
        mThirdPartyAppSecret = appSecret;
        mThirdPartyBlockId = thirdPartyBlockId;
    }

    @Override
    public String getId() {
        return Utils.generateUniquePlatformId(mSolicitedPlatformName, mThirdPartyAppKey, mThirdPartyBlockId);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public abstract void preload(Context context, AdRequest adRequest, FeedAdLoadListener listener);

    /** True when a load has been running for too long. */
    public abstract boolean isTimeout();

    /** 0 idle, 1 loading, 2 loaded, 4 failed. */
    public abstract int getStatusCode();

    public abstract View getMediaView(Object item);

    public abstract void registerViewForInteraction(ViewGroup item, ViewGroup adContainer, List<View> clickViews,
                                                    List<View> creativeViews, Object feedAd,
                                                    FeedAdInteractionListener listener);

    public abstract void release(Object item);

    /** Runs the task on the main thread, after the current work. */
    protected void postTask(Runnable task) {
        MAIN.post(task);
    }

    /** True when the view is shown and at least partly on screen. */
    protected boolean isVisibleToUser(ViewGroup view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
