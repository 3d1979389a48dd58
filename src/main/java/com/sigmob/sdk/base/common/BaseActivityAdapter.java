/*
 * Base for screen logic that runs inside a hosting Activity. The constructor captures the
 * activity, its application context, an optional broadcast id and the host, and builds an empty
 * RelativeLayout container. Subclasses implement the abstract lifecycle methods that mirror
 * Activity's. sendBroadcast relays events through BaseBroadcastReceiver only when a broadcast id
 * was supplied.
 */
package com.sigmob.sdk.base.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sigmob.sdk.base.common.logging.SdkLogger;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class BaseActivityAdapter {

    protected Context context;
    public Context appContext;
    /**
     * Held weakly so the adapter does not keep a finished Activity alive, which is why getActivity
     * can return null.
     */
    protected WeakReference<Activity> activityRef;
    public ActivityHost host;
    protected RelativeLayout container;
    public Long broadcastId;


    protected BaseActivityAdapter(Activity activity, @Nullable Long broadcastId, ActivityHost host) {
        this.context = activity;
        appContext = activity.getApplicationContext();
        activityRef = new WeakReference<>(activity);
        this.broadcastId = broadcastId;
        this.host = host;
        container = new RelativeLayout(appContext);
    }

    public abstract void onCreate(@NonNull Bundle bundle);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @UiThread
    public void sendBroadcast(final String action) {

        // Without a broadcast id there is no receiver to address, so the event is dropped and only
        // logged.
        if (null != this.broadcastId) {

            BaseBroadcastReceiver.broadcastAction(appContext, this.broadcastId, action);
        } else
            SdkLogger.e("Tried to broadcast a video event without a broadcast identifier to send to.");

    }

    @UiThread
    public void sendBroadcast(final String action, final Map<String, Object> map) {

        if (null != this.broadcastId) {

            // The map is passed before the action here, an order that differs from the overload
            // above.
            BaseBroadcastReceiver.broadcastAction(appContext, this.broadcastId, map, action);
        } else
            SdkLogger.e("Tried to broadcast a video event without a broadcast identifier to send to.");

    }

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    /**
     * Returns true by default, and subclasses may override it to return false.
     */
    public boolean isBackPressEnabled() {
        return true;
    }

    public ActivityHost getHost() {
        return host;
    }

    public Context getAppContext() {
        return appContext;
    }

    protected ViewGroup getContainer() {
        return container;
    }

    protected Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }
}
