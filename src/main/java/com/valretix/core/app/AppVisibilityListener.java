package com.valretix.core.app;

/** Told when the host app as a whole goes to the background or comes back. */
public interface AppVisibilityListener {
    void onAppEnterInBackground();

    void onAppEnterInForeground();
}
