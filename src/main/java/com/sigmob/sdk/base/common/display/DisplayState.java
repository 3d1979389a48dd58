package com.sigmob.sdk.base.common.display;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.WindowInsets;

/** The screen the ads are shown on: the resumed activity's window insets and the orientation. */
public class DisplayState {
    private static final DisplayState instance = new DisplayState();
    private WindowInsets windowInsets;

    public static DisplayState getInstance() {
        return instance;
    }

    public static DisplayState getCurrent() {
        return instance;
    }

    public void setWindowInsets(WindowInsets windowInsets) {
        this.windowInsets = windowInsets;
    }

    /** "1" portrait, "2" landscape. */
    public String getOrientation() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "2" : "1";
    }
}
