package com.valretix.core.strategy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.IValretixAdsListener;
import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.ValretixSplashAdListener;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.RequestCallback;
import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.config.ConfigManager;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.core.FinishState;
import com.valretix.platform.splash.BaseSplashPlatform;

/**
 * Entry of the splash ad: loads the splash config (type 4) for the block, lets a dispatcher pick
 * and show a network, and turns its events into the host app's listener calls.
 */
public final class SplashAdStrategy {
    private static final String TAG = "ValretixAds_SplashAdStrategy";
    private SplashAdDispatcher mDispatcher;

    private SplashAdStrategy() {
    }

    private static final class Holder {
        static final SplashAdStrategy INSTANCE = new SplashAdStrategy();
    }

    public static SplashAdStrategy get() {
        return Holder.INSTANCE;
    }

    public void init(final Activity activity, final ViewGroup container, final View skipView,
                     final String blockId, final IValretixAdsListener listener) {
        final SplashAdListener proxy = new ListenerProxy(listener);
        ConfigManager.get().loadSplashAdConfig(blockId, new RequestCallback() {
            @Override
            public void onComplete(Object... params) {
                final SplashAdDispatcher dispatcher = new SplashAdDispatcher((AggregationConfigParser.RealConfig) params[0]);
                synchronized (SplashAdStrategy.this) {
                    mDispatcher = dispatcher;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.chooseAndShow(activity, container, skipView, blockId, proxy);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "Failed to load the splash config: " + code + ", " + message);
                proxy.onAdsFailure(blockId, code, message);
            }
        });
    }

    /** The name of the network showing the splash, "" before one is chosen. */
    public synchronized String getPlatformName() {
        return mDispatcher == null ? "" : mDispatcher.getSplashPlatformName();
    }

    public synchronized void release() {
        if (mDispatcher != null) {
            BaseSplashPlatform platform = mDispatcher.getSplashPlatform();
            if (platform != null) {
                platform.onDestroy();
            }
            mDispatcher = null;
        }
        ConfigManager.get().release(4);
    }

    private static final class ListenerProxy implements SplashAdListener {
        private final IValretixAdsListener listener;

        ListenerProxy(IValretixAdsListener listener) {
            this.listener = listener;
        }

        private static ValretixAdsError toError(int code) {
            switch (code) {
                case 10002:
                    return ValretixAdsError.BLOCKID_ERROR;
                case 10005:
                    return ValretixAdsError.SPLASH_CONFIG_TIMEOUT;
                case 10006:
                    return ValretixAdsError.NETWORK_ERROR;
                case 10007:
                    return ValretixAdsError.NETWORK_TYPE_NO_MATCH;
                case 10001:
                case 10003:
                    return ValretixAdsError.THIRD_PARTY_ERROR;
                default:
                    return ValretixAdsError.SPLASH_CONFIG_ERROR;
            }
        }

        @Override
        public void onAdsReady(String blockId) {
            if (listener != null) listener.onAdsReady(blockId);
        }

        @Override
        public void onAdsPresent(String blockId) {
            if (listener != null) listener.onAdsPresent(blockId);
        }

        @Override
        public void onAdsFailure(String blockId, int code, String message) {
            if (listener != null) listener.onAdsFailure(blockId, toError(code), message);
        }

        @Override
        public void onAdsDismissed(String blockId, int method) {
            if (listener == null) return;
            listener.onAdsDismissed(blockId, method == FinishState.STATE_COMPLETED ? ValretixAds.FinishState.COMPLETED
                    : method == FinishState.STATE_SKIP ? ValretixAds.FinishState.SKIPPED : ValretixAds.FinishState.ERROR);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (listener instanceof ValretixSplashAdListener) {
                ((ValretixSplashAdListener) listener).onTick(millisUntilFinished);
            }
        }

        @Override
        public void onAdSkip(long millisUntilFinished) {
        }

        @Override
        public void onAdsClick(String blockId) {
            if (listener != null) listener.onAdsClick(blockId);
        }
    }
}
