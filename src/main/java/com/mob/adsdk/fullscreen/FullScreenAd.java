/*
 * A loaded full-screen ad, handed to FullScreenAdListener.onLoaded and shown in a given activity
 * through showAd.
 */
package com.mob.adsdk.fullscreen;

import android.app.Activity;

import com.mob.adsdk.utils.ClassKeeper;

public interface FullScreenAd extends ClassKeeper {

    void showAd(Activity activity);
}
