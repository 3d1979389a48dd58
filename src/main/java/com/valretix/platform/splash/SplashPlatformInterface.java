package com.valretix.platform.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.listener.SplashAdListener;

/** What a splash network adapter does for the splash dispatcher. */
public interface SplashPlatformInterface {
    int getStatusCode(String ourBlockId);

    void preload(Activity activity, String appKey, String appSecret, String thirdPartyBlockId, String ourBlockId,
                 SplashAdListener listener);

    void show(ViewGroup container, String thirdPartyBlockId, String ourBlockId);

    void onDestroy();

    void onPause();

    void onResume();
}
