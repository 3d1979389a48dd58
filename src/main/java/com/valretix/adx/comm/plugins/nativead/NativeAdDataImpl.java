/*
 * Wraps one parsed AdData as NativeAdData for the host app. The constructor picks the ad entry via
 * findAdData, keeps its basic and extra info, and decodes the ad logo from assets; the getters
 * read from these and fall back to "" or -1 when they are missing. bindAdToView validates the data
 * and the container, reports and announces the show, then routes clicks into dispatchClickEvent,
 * which reports the click, starts the jump and notifies the listener. Every listener callback is
 * posted to the UI thread and reads mInteractionListener only when it runs.
 */
package com.valretix.adx.comm.plugins.nativead;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.adutil.network.AdxReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adx.api.nativead.NativeAdData;
import com.valretix.adx.api.nativead.NativeAdInteractionListener;
import com.valretix.adx.utils.JumpHelper;
import com.valretix.adx.utils.JumpListener;
import com.valretix.core.ClientProperties;
import com.valretix.core.helper.MainThreadScheduler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 原生广告实际数据
 */
class NativeAdDataImpl implements NativeAdData {
    /**
     * These stay null when the constructor received null data or findAdData found no entry;
     * bindAdToView then refuses to bind and the getters return defaults.
     */
    private AdData mRealAdData;
    private AdData.AdInfo mRealAdInfo;
    private AdData.BasicInfo mAdBaseInfo;
    private AdData.ExtraInfo mAdExtraInfo;
    private NativeAdInteractionListener mInteractionListener;
    /**
     * Null when the asset cannot be opened or decoded, and also when no ad entry was found,
     * because the logo is read only after findAdData succeeds.
     */
    private Bitmap mAdLogo;

    /**
     * Installed on the container and on the caller's click views.
     */
    private class GenericViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dispatchClickEvent(v, false);
        }
    }

    /**
     * Installed on the creative views after the generic listener, so a view in both lists ends up
     * with this one.
     */
    private class CreativeViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dispatchClickEvent(v, true);
        }
    }

    public NativeAdDataImpl(AdData data) {
        mRealAdData = data;
        if (mRealAdData != null) {
            mRealAdInfo = mRealAdData.findAdData();
            if (mRealAdInfo != null) {
                mAdBaseInfo = mRealAdInfo.getBasicInfo();
                mAdExtraInfo = mRealAdInfo.getExtraInfo();

                // 从assets读取默认的广告标志Logo
                InputStream inputStream;
                try {
                    inputStream = ClientProperties.sApplicationContext.getAssets().open("adx_ad_logo.png");
                    mAdLogo = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports the click, then starts the jump with the clicked view's context, then posts
     * onAdClick. It relies on mRealAdData being non-null, which bindAdToView checks before
     * installing any listener.
     */
    private void dispatchClickEvent(View clickView, boolean isCreative) {
        // 上报广告点击通知
        AdxReportHelper.report(mRealAdInfo, mRealAdData.getBlockId(), "06");

        // 开始跳转
        JumpHelper.getInstance().jump(clickView.getContext(), mRealAdData,
                mRealAdData.getBlockId(), new JumpListener() {
                    @Override
                    public void onBrowserClose() {

                    }
                });

        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mInteractionListener) {
                    mInteractionListener.onAdClick();
                }
            }
        });
    }

    private void dispatchErrorEvent(final int errCode, final String errMsg) {
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mInteractionListener) {
                    mInteractionListener.onAdError(errCode, errMsg);
                }
            }
        });
    }

    private void dispatchShowEvent() {
        // 上报广告展现通知
        AdxReportHelper.report(mRealAdInfo, mRealAdData.getBlockId(), "05");

        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mInteractionListener) {
                    mInteractionListener.onAdShow();
                }
            }
        });
    }

    @Override
    public void bindAdToView(ViewGroup adContainer, List<View> clickViews,
                             List<View> creativeViews, NativeAdInteractionListener listener) {
        // Stored before validation, so the error events from this call reach this listener.
        mInteractionListener = listener;
        if (mRealAdData == null || mRealAdInfo == null
                || mAdBaseInfo == null || mAdExtraInfo == null) {
            dispatchErrorEvent(-1, "Unknown error! Ad data is invalided.");
            return;
        }

        // The container must be visible and attached to a parent; otherwise error 4003 is sent,
        // and no show is reported and no listener is installed.
        if (adContainer == null || adContainer.getVisibility() != View.VISIBLE
                || adContainer.getParent() == null) {
            dispatchErrorEvent(4003, "Invalid ad container, layout is null or invisible.");
            return;
        }

        // The show is reported at bind time, once for each bindAdToView call that passes
        // validation.
        dispatchShowEvent();
        /**
         * Container本身和点击事件组成一个可点击列表
         */
        List<View> realTouchViews = new ArrayList<>();
        realTouchViews.add(adContainer);
        if (clickViews != null) {
            realTouchViews.addAll(clickViews);
        }

        GenericViewClickListener genericListener = new GenericViewClickListener();
        for (View v : realTouchViews) {
            // One shared instance; setOnClickListener replaces any click listener these views
            // already had.
            v.setOnClickListener(genericListener);
        }

        /**
         * 创意按钮另外一个监听器
         */
        if (creativeViews != null && creativeViews.size() > 0) {
            CreativeViewClickListener creativeListener = new CreativeViewClickListener();
            for (View v : creativeViews) {
                v.setOnClickListener(creativeListener);
            }
        }
    }

    @Override
    public String getActionText() {
        return mAdExtraInfo == null ? "" : mAdExtraInfo.getActionText();
    }

    @Override
    public Bitmap getAdLogo() {
        return mAdLogo;
    }

    @Override
    public int getAdType() {
        // Returns the sub type as a number only when it is non-empty and all digits: "3" gives 3,
        // while an empty value or "a1" gives -1.
        return mAdExtraInfo == null ? -1 :
                (!TextUtils.isEmpty(mAdExtraInfo.getAdSubType())
                        && TextUtils.isDigitsOnly(mAdExtraInfo.getAdSubType())
                        ? Integer.valueOf(mAdExtraInfo.getAdSubType()) : -1);
    }

    @Override
    public String getDescription() {
        return mAdBaseInfo == null ? "" : mAdBaseInfo.getAdDesc();
    }

    @Override
    public String getIconUrl() {
        return mAdBaseInfo == null ? "" : mAdBaseInfo.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        // Returns the first image URL, or "" when there is no extra info or the list is null or
        // empty.
        return (mAdExtraInfo == null || mAdExtraInfo.getImgUrls() == null
                || mAdExtraInfo.getImgUrls().size() == 0) ? "" : mAdExtraInfo.getImgUrls().get(0);
    }

    @Override
    public List<String> getImageUrlList() {
        return mAdExtraInfo == null ? Collections.emptyList() : mAdExtraInfo.getImgUrls();
    }

    @Override
    public String getTitle() {
        return mAdBaseInfo == null ? "" : mAdBaseInfo.getAdName();
    }

}
