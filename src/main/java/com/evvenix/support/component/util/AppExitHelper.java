package com.evvenix.support.component.util;

import android.app.Activity;

/**
 * Leaves the app's screens.
 */
public class AppExitHelper {

    /** Closes this screen and every screen below it in the task. */
    public static void exitAll(Activity activity) {
        activity.finishAffinity();
    }
}
