package com.valretix.core.helper;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread: at once when already there, else posted. */
public final class MainThreadScheduler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadScheduler() {
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
