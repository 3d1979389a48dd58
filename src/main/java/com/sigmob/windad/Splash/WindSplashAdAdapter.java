/*
 * Contract for splash adapters. WindSplashAD calls initWithWAdConnector, then setup, then show, in
 * that order.
 */
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.sigmob.sdk.base.models.LoadAdRequest;

public abstract class WindSplashAdAdapter {

    public abstract void initWithWAdConnector(WindSplashAdBridge bridge);

    public abstract void setup();

    public abstract void show(@NonNull Activity activity, @NonNull ViewGroup viewGroup, @NonNull int fetchDelay, @NonNull LoadAdRequest request);

}
