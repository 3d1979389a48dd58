package com.calbetor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.altavel.adsdk.AdActivity;
import com.altavel.adsdk.AdEntity;
import com.altavel.adsdk.interf.MacroReplace;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.utils.Utils;
import com.calbetor.JMobConfig;
import com.calbetor.imp.JMobFeedAd;

/**
 * The view a host puts into a feed ad's item. Once it is drawn on screen it sends the ad's
 * impression reports (at most JMobConfig.SEND_IMP_TIME times); a click sends the click reports
 * and opens the ad.
 */
public class MonitorView extends View implements View.OnClickListener {
    private AdEntity mAdEntity;
    private JMobFeedAd mJMobFeedAd;
    private int impSent;

    public MonitorView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public void setmAdEntity(AdEntity adEntity) {
        if (adEntity != this.mAdEntity) impSent = 0;
        this.mAdEntity = adEntity;
    }

    public void setJMobFeedAd(JMobFeedAd ad) {
        this.mJMobFeedAd = ad;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (isShown() && getGlobalVisibleRect(new Rect())) sendImp();
            }
        });
    }

    void sendImp() {
        if (mAdEntity == null || impSent >= JMobConfig.SEND_IMP_TIME) return;
        impSent++;
        new ReportRule.Builder().arrayList(mAdEntity.imp).sendTypeId(MacroReplace.SEND_TYPE_IMP).build().sendReportTrack();
    }

    @Override
    public void onClick(View v) {
        if (mAdEntity == null) return;
        new ReportRule.Builder().arrayList(mAdEntity.click).sendTypeId(MacroReplace.SEND_TYPE_CLICK)
                .change_WH(Utils.getRigthWH(getContext()), Utils.getErroWH(getContext()), Utils.getViewLocation(this))
                .build().sendReportTrack();
        AdActivity.open(getContext(), mAdEntity, mAdEntity.lpg);
    }
}
