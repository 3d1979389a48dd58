/*
 * Contract for receiving Activity lifecycle events. WindAdLifecycleManager forwards the
 * Application's activity callbacks to every registered implementation.
 */
package com.sigmob.windad;

import android.app.Activity;
import android.support.annotation.NonNull;

public interface LifecycleListener {

    void onCreate(@NonNull Activity activity);

    void onStart(@NonNull Activity activity);

    void onPause(@NonNull Activity activity);

    void onResume(@NonNull Activity activity);

    void onStop(@NonNull Activity activity);

    void onDestroy(@NonNull Activity activity);
}
