/*
 * Turns the application's activity lifecycle callbacks into calls on registered LifecycleListener
 * objects. initalize must run first with a non-null Application: it builds the single shared
 * instance, whose constructor registers one callback object with that Application, and until then
 * getInstance returns null. Each callback logs at debug level and then loops over the listener
 * set. Resume also stores the window insets in DisplayState before dispatching. Listeners sit in a
 * HashSet, so duplicates are dropped and call order is not fixed.
 */
package com.sigmob.windad;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.WindowInsets;

import com.sigmob.sdk.base.common.logging.SdkLogger;
import com.sigmob.sdk.base.common.display.DisplayState;

import java.util.HashSet;
import java.util.Set;

public class WindAdLifecycleManager  {

    /**
     * Every dispatch helper loops over this set, and a HashSet gives no defined iteration order.
     */
    @NonNull
    private final Set<LifecycleListener> listeners = new HashSet();

    /**
     * Null until initalize succeeds, then set once and not reset by this class.
     */
    private static WindAdLifecycleManager instance;

    /**
     * Any Throwable from registration is caught and logged, so creating the manager does not fail
     * at that step.
     */
    WindAdLifecycleManager(Application application) {

        try {
            registerActivityCallbacks(application);
        } catch (Throwable error) {
            SdkLogger.error(error.getMessage());
        }

    }
    public static WindAdLifecycleManager getInstance(){
        return  instance;
    }

    /**
     * The outer null test skips the lock once an instance exists, and the test inside the lock
     * stops two threads from both creating one. A null application leaves instance null, so a
     * later call can still initialize.
     */
    public static  void initalize(@NonNull Application application){
        if (instance == null){
            synchronized (WindAdLifecycleManager.class){
                if (instance==null && application != null)
                    instance = new WindAdLifecycleManager(application);
            }
        }

    }

    private void dispatchOnCreate(@NonNull Activity activity) {
        for (LifecycleListener listener :  listeners) {
            listener.onCreate(activity);
        }
    }


    private void registerActivityCallbacks(Application application) {

        // A null Application is logged rather than thrown, and the manager then never receives
        // events to dispatch.
        if (application == null) {
            SdkLogger.error("activityCallBack error, application is null");
            return;
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                SdkLogger.debug("onActivityCreated() called with: activity = [" + activity + "], savedInstanceState = [" + savedInstanceState + "]");
                dispatchOnCreate(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                SdkLogger.debug("onActivityDestroyed() called with: activity = [" + activity + "]");
                dispatchOnDestroy(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                SdkLogger.debug("onActivityPaused() called with: activity = [" + activity + "]");
                dispatchOnPause(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                SdkLogger.debug("onActivityResumed() called with: activity = [" + activity + "]");
                // getRootWindowInsets exists only from API 23 (M), so older devices skip the
                // insets update.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                {
                    WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                    // Stored before dispatchOnResume so that listeners reading DisplayState in
                    // onResume see this activity's insets.
                    DisplayState.getInstance().setWindowInsets(windowInsets);
                }
                dispatchOnResume(activity);

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // Only logged, because LifecycleListener has no matching method.
                SdkLogger.debug("onActivitySaveInstanceState() called with: activity = [" + activity + "], outState = [" + outState + "]");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                SdkLogger.debug("onActivityStarted() called with: activity = [" + activity + "]");
                dispatchOnStart(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                SdkLogger.debug("onActivityStopped() called with: activity = [" + activity + "]");
                dispatchOnStop(activity);
            }
        });
    }

    /**
     * If a listener throws, the exception leaves the loop, and the listeners after it in iteration
     * order are not called for that event.
     */
    final void dispatchOnStart(@NonNull Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onStart(activity);
        }
    }

    final void dispatchOnPause(@NonNull Activity activity) {
        for (LifecycleListener listener :  listeners) {
            listener.onPause(activity);
        }
    }

    final void dispatchOnResume(@NonNull Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onResume(activity);
        }
    }

    final void dispatchOnStop(@NonNull Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onStop(activity);
        }
    }

    final void dispatchOnDestroy(@NonNull Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onDestroy(activity);
        }
    }


    /**
     * Null and already-registered listeners are ignored without any signal. A listener added here
     * receives events starting from the next lifecycle callback.
     */
    public void addLifecycleListener(@Nullable LifecycleListener listener) {
        if (listener == null || listeners.contains(listener) || !listeners.add(listener)) {
            return;
        }

    }

}
