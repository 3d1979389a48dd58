package com.sigmob.sdk.splash;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sigmob.sdk.base.common.AdManager;
import com.sigmob.sdk.base.common.BaseBroadcastReceiver;
import com.sigmob.sdk.base.common.url.SchemeLauncher;
import com.sigmob.sdk.base.exceptions.SdkException;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.base.models.SigmobError;

/**
 * Shows one splash: takes the placement's delivered ad, has SplashAdLoader fetch its file, puts
 * its content view into the container with a skip button, and closes it after the presenter's
 * show duration. Results go to the SplashAdListener2.
 */
class SplashAdController implements SplashAdCallback {
    private final Activity activity;
    private final ViewGroup container;
    private final LoadAdRequest request;
    private final SplashAdListener2 listener;
    private final SplashAdLoader loader;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseAdUnit unit;
    private SplashAdContentView contentView;
    private boolean displayed, closed;

    SplashAdController(Activity activity, ViewGroup container, LoadAdRequest loadAdRequest, int requestType,
                       SplashAdListener2 listener) {
        this.activity = activity;
        this.container = container;
        this.request = loadAdRequest;
        this.listener = listener;
        this.loader = new SplashAdLoader(this);
        unit = AdManager.getInstance().takeAdUnit(loadAdRequest.getPlacementId());
        if (unit == null || !loader.isValid(unit)) {
            closed = true;
            listener.onSplashAdFailToPresent(SigmobError.ERROR_SIGMOB_AD_EMPTY);
            return;
        }
        loader.prepareShow(activity, loadAdRequest.getOptions(), unit);
        loader.load(activity, this);
    }

    private void fail(SigmobError error) {
        if (closed) return;
        closed = true;
        if (contentView != null) container.removeView(contentView);
        loader.destroy();
        listener.onSplashAdFailToPresent(error);
    }

    @Override
    public void onAdReady(BaseAdUnit baseAdUnit) {
        if (closed) return;
        contentView = SplashAdContentView.createContentView(activity, baseAdUnit);
        if (contentView == null) {
            fail(SigmobError.ERROR_SIGMOB_PLAY);
            return;
        }
        loader.show(activity, baseAdUnit);
        contentView.loadTime = loader.getBroadcastIdentifier();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x88000000);
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseBroadcastReceiver.broadcastAction(activity, contentView.loadTime, SplashAdBroadcastReceiver.ACTION_SKIP);
            }
        });
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipParams.setMargins(0, 36, 36, 0);
        contentView.addView(skip, skipParams);
        container.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!contentView.showContent(baseAdUnit)) fail(SigmobError.ERROR_SIGMOB_PLAY);
    }

    @Override
    public void onAdError(BaseAdUnit baseAdUnit, String errorMessage) {
        fail(SigmobError.ERROR_SIGMOB_FILE_DOWNLOAD);
    }

    @Override
    public void onAdDisplayed() {
        if (closed || displayed) return;
        displayed = true;
        loader.adPresenter.handleAdStart(activity, 0, unit);
        listener.onSplashAdSuccessPresentScreen();
        int seconds = Math.max(contentView.getDuration(), loader.adPresenter.getShowDuration());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseBroadcastReceiver.broadcastAction(activity, contentView.loadTime, SplashAdBroadcastReceiver.ACTION_FINISH);
            }
        }, seconds * 1000L);
    }

    private void click() {
        if (closed || !displayed) return;
        loader.adPresenter.handleAdClick(activity, 0, unit);
        String landing = unit.getMaterial().landing_page;
        if (!TextUtils.isEmpty(landing)) {
            try {
                SchemeLauncher.launch(activity, Uri.parse(landing));
            } catch (SdkException e) {
                com.sigmob.sdk.base.common.logging.SdkLogger.error(e.getMessage());
            }
        }
        listener.onSplashAdClicked();
    }

    @Override
    public void onAdSkipped() {
        if (closed) return;
        loader.adPresenter.handleAdSkip(activity, 0, unit);
        close();
    }

    @Override
    public void onAdFinished() {
        if (closed) return;
        loader.adPresenter.handleAdClose(activity, 0, unit);
        close();
    }

    private void close() {
        closed = true;
        handler.removeCallbacksAndMessages(null);
        Object keep = request.getOptions() == null ? null : request.getOptions().get("SPLASH_DISABLE_AD_HIDE");
        if (!Boolean.TRUE.equals(keep)) container.removeView(contentView);
        loader.destroy();
        listener.onSplashClosed();
    }

    @Override
    public void onAdClick(BaseAdUnit baseAdUnit) {
        click();
    }

    @Override
    public void onAdClose(BaseAdUnit baseAdUnit) {
        onAdFinished();
    }

    @Override
    public void onAdPlayStart(BaseAdUnit baseAdUnit) {
        onAdDisplayed();
    }

    @Override
    public void onAdComplete(BaseAdUnit baseAdUnit) {
        onAdFinished();
    }
}
