package com.altavel.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.altavel.adsdk.api.AltavelAdAPI;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.basic.RuleManage;
import com.altavel.adsdk.interf.MacroReplace;
import com.altavel.adsdk.interf.RuleCheckCallBack;
import com.altavel.adsdk.net.TaskEntity;
import com.altavel.adsdk.report.ReportRule;

/**
 * Banner ad view. While attached to a window it loads a banner ("banner" slot, adt 2) and loads
 * the next one every refresh interval; each loaded page is reported through onAdShow. The close
 * button removes the banner and stops the refresh.
 */
public class AdView extends FrameLayout implements TaskEntity.OnResultListener {
    private final int adSize;
    private final String appid;
    private AdBannerListener listener;
    private int refreshSeconds = 30;
    private boolean closed;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public AdView(Context context, int adSize, String appid) {
        super(context);
        this.adSize = adSize;
        this.appid = appid;
        AdManager.getInstance().initAdManager(context, appid);
        AltavelAdAPI.getInstance().signIn(context, appid, "banner");
    }

    public void setAdListener(AdBannerListener listener) {
        this.listener = listener;
    }

    public void setCLoseBtnBig() {
        Constants.CLOSE_BUTTON = 38;
    }

    public void setRefreshInterval(int seconds) {
        this.refreshSeconds = seconds;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!closed) load();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(refresh);
    }

    private void load() {
        try {
            AltavelAdAPI.getInstance().requestAd(getContext(), appid, "banner", 2,
                    AdSize.getAdWidth(adSize), AdSize.getAdHeight(adSize), this);
            AdManager.trackRequestAd();
        } catch (Exception e) {
            fail(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
        }
    }

    private void fail(String msg) {
        if (listener != null) listener.onAdError(msg);
        scheduleNext();
    }

    private void scheduleNext() {
        removeCallbacks(refresh);
        if (!closed && refreshSeconds > 0) postDelayed(refresh, refreshSeconds * 1000L);
    }

    @Override
    public void onResult(Object result) {
        final AdEntity ad = (AdEntity) ((TaskEntity) result).outObject;
        if (ad.res != 0) {
            fail(ad.msg != null && !ad.msg.isEmpty() ? ErrorCode.AD_NOT_FOUND.getCode() : ErrorCode.FOUND_AD_ERR.getCode());
            return;
        }
        RuleManage.getInstance().Checking(getContext(), ad, new RuleCheckCallBack() {
            @Override
            public void adopt() {
                show(ad);
            }

            @Override
            public void intercept(ErrorCode errorCode) {
                fail(errorCode.getCode());
            }
        });
    }

    @Override
    public void onError(Object error) {
        TaskEntity task = (TaskEntity) error;
        fail(task.errorMsg != null ? task.errorMsg.errorMessage : ErrorCode.FOUND_AD_ERR.getCode());
    }

    private void show(final AdEntity ad) {
        final WZAdWebView web = new WZAdWebView(getContext());
        web.setAd(ad);
        web.setBannerListener(listener);
        web.setBackgroundColor(Color.TRANSPARENT);
        AdWebClient client = new AdWebClient(getContext());
        client.setAdEntity(ad);
        client.callback = new WZAdWebViewCallback() {
            @Override
            public void onPageStarted() {
            }

            @Override
            public void onWebViewClick(WebView webView, boolean closeAd) {
            }

            @Override
            public void onWebViewLoadFinish(WebView webView) {
                new ReportRule.Builder().arrayList(ad.imp).sendTypeId(MacroReplace.SEND_TYPE_IMP).build().sendReportTrack();
                AdManager.trackShowAd();
                if (listener != null) listener.onAdShow(AdView.this);
                scheduleNext();
            }
        };
        web.setWebViewClient(client);
        removeAllViews();
        addView(web, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(getContext());
        close.setImageDrawable(PicUtils.loadImageFromAsserts(getContext(), 0));
        close.setContentDescription("close");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closed = true;
                removeCallbacks(refresh);
                removeAllViews();
                setVisibility(GONE);
            }
        });
        int size = (int) (Constants.CLOSE_BUTTON * getResources().getDisplayMetrics().density / 2);
        addView(close, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        web.loadDataWithBaseURL("", ad.html, "text/html", "UTF-8", "");
        AdManager.trackFetchedAd();
    }
}
