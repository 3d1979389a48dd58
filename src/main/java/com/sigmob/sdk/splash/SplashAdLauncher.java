package com.sigmob.sdk.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.sigmob.sdk.base.models.LoadAdRequest;

/**
 * Entry point for a splash ad; constructing it builds a SplashAdController that receives every
 * argument unchanged.
 */
public class SplashAdLauncher {

    SplashAdController controller;

    public SplashAdLauncher(@NonNull Activity activity, @NonNull ViewGroup container,
                            @NonNull LoadAdRequest loadAdRequest, @NonNull int requestType,
                            @NonNull SplashAdListener2 adListener2) {
        controller = new SplashAdController(activity,container,loadAdRequest,requestType,adListener2);
    }
}
