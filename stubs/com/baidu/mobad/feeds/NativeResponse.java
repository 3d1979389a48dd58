/*
 * Stand-in for the Baidu Mobads SDK's native ad: the plain ad's texts and image address; it stays
 * available and records impressions and clicks.
 */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;

public class NativeResponse {
    private final String mTitle;
    private final String mImageUrl;
    private int mImpressions;
    private int mClicks;

    NativeResponse(String title, String imageUrl) {
        mTitle = title;
        mImageUrl = imageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return "A plain native ad";
    }

    public String getIconUrl() {
        return mImageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isAdAvailable(Context context) {
        return true;
    }

    public void recordImpression(View view) {
        mImpressions++;
    }

    public void handleClick(View view) {
        mClicks++;
    }
}
