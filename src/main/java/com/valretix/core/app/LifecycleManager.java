package com.valretix.core.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the host app's activities: tells AppVisibilityListeners when the app goes to the
 * background (UI hidden) or returns, and tells the ad processors of the lifecycle events they
 * registered for on the activity that shows their ads.
 */
public class LifecycleManager implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    public enum Status {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
    }

    public interface LifecycleCallback {
        void callback(Status status);
    }

    private static final class Registration {
        final Set<Status> statuses;
        final LifecycleCallback callback;

        Registration(Set<Status> statuses, LifecycleCallback callback) {
            this.statuses = statuses;
            this.callback = callback;
        }
    }

    private final List<AppVisibilityListener> mListeners = new CopyOnWriteArrayList<>();
    private final Map<Activity, List<Registration>> mRegistrations = new WeakHashMap<>();
    private WeakReference<Activity> mInsertActivity;
    private WeakReference<Activity> mVideoActivity;
    private boolean mInBackground;
    private volatile boolean mNeedRefreshSession;

    private LifecycleManager() {
    }

    private static final class Holder {
        static final LifecycleManager INSTANCE = new LifecycleManager();
    }

    public static LifecycleManager get() {
        return Holder.INSTANCE;
    }

    public void registerCallback(AppVisibilityListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterCallback(AppVisibilityListener listener) {
        mListeners.remove(listener);
    }

    /** Calls callback on the given lifecycle events of activity, until it is destroyed. */
    public synchronized void registerActivity(Activity activity, Set<Status> statuses, LifecycleCallback callback) {
        if (activity == null || callback == null) return;
        List<Registration> list = mRegistrations.get(activity);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mRegistrations.put(activity, list);
        }
        for (Registration r : list) {
            if (r.callback == callback) return;
        }
        list.add(new Registration(statuses, callback));
    }

    /** Remembers the activity showing the interstitial (kept weakly). */
    public void registerInsertActivity(Activity activity) {
        mInsertActivity = new WeakReference<>(activity);
    }

    public void registerVideoActivity(Activity activity) {
        mVideoActivity = new WeakReference<>(activity);
    }

    public boolean isNeedRefreshSession() {
        return mNeedRefreshSession;
    }

    public void setNeedRefreshSession(boolean need) {
        mNeedRefreshSession = need;
    }

    public synchronized void release() {
        mRegistrations.clear();
        mInsertActivity = null;
        mVideoActivity = null;
        mInBackground = false;
        mNeedRefreshSession = false;
    }

    private void dispatch(Activity activity, Status status) {
        List<Registration> list;
        synchronized (this) {
            list = mRegistrations.get(activity);
            if (status == Status.ON_DESTROY) mRegistrations.remove(activity);
        }
        if (list == null) return;
        for (Registration r : list) {
            if (r.statuses == null || r.statuses.contains(status)) r.callback.callback(status);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatch(activity, Status.ON_CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mInBackground) {
            mInBackground = false;
            for (AppVisibilityListener l : mListeners) l.onAppEnterInForeground();
        }
        dispatch(activity, Status.ON_START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatch(activity, Status.ON_RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatch(activity, Status.ON_PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatch(activity, Status.ON_STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatch(activity, Status.ON_DESTROY);
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN && !mInBackground) {
            mInBackground = true;
            for (AppVisibilityListener l : mListeners) l.onAppEnterInBackground();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
