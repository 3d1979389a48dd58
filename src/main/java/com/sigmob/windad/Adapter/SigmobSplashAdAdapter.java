package com.sigmob.windad.Adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.models.SigmobError;
import com.sigmob.sdk.splash.SplashAdLauncher;
import com.sigmob.sdk.splash.SplashAdListener2;
import com.sigmob.windad.Splash.WindSplashAdAdapter;
import com.sigmob.windad.Splash.WindSplashAdBridge;
import com.sigmob.windad.WindAdError;

/**
 * The "sigmob" strategy's splash: shows the placement's own ad through SplashAdLauncher and tells
 * the bridge. An ad not on screen within fetchDelay seconds fails.
 */
public class SigmobSplashAdAdapter extends WindSplashAdAdapter {
    private WindSplashAdBridge bridge;
    private boolean presented, failed;

    @Override
    public void initWithWAdConnector(WindSplashAdBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void setup() {
        bridge.adapterDidSetupSplashAd(this);
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup, int fetchDelay, LoadAdRequest request) {
        presented = false;
        failed = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!presented) fail(WindAdError.ERROR_SIGMOB_NETWORK);
            }
        }, Math.max(fetchDelay, 1) * 1000L);
        new SplashAdLauncher(activity, viewGroup, request, 2, new SplashAdListener2() {
            @Override
            public void onSplashAdSuccessPresentScreen() {
                if (failed) return;
                presented = true;
                bridge.adapterDidSuccessPresentScreenSplashAd(SigmobSplashAdAdapter.this);
            }

            @Override
            public void onSplashAdFailToPresent(SigmobError error) {
                fail(WindAdError.valueOf(error.name()));
            }

            @Override
            public void onSplashAdClicked() {
                bridge.adapterDidAdClickSplashAd(SigmobSplashAdAdapter.this);
            }

            @Override
            public void onSplashClosed() {
                if (presented) bridge.adapterDidCloseSplashAd(SigmobSplashAdAdapter.this);
            }
        });
    }

    private void fail(WindAdError error) {
        if (failed || presented) return;
        failed = true;
        bridge.adapterDidFailPresentScreenSplashAd(this, error);
    }
}
