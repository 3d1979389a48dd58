/*
 * Stand-in for the GDT SDK's native ad data: the plain ad's texts and image address; exposure and
 * click reports are recorded.
 */
package com.qq.e.ads.nativ;

import android.view.View;

public class NativeADDataRef {
    private final String mTitle;
    private final String mImgUrl;
    private boolean mExposured;
    private int mClicks;

    NativeADDataRef(String title, String imgUrl) {
        mTitle = title;
        mImgUrl = imgUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return "A plain native ad";
    }

    public String getIconUrl() {
        return mImgUrl;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void onExposured(View view) {
        mExposured = true;
    }

    public void onClicked(View view) {
        mClicks++;
    }
}
