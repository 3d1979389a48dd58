package com.evvenix;

import android.content.Context;

/**
 * The API environment chosen on the environment screen, and whether the app's local data pack
 * is kept up to date.
 */
public class DataUpdateHelper {

    /** "0" test, "1" prepare, "2" formal (the default). */
    public static String getApiType() {
        Context context = AppManager.getInstance().getContext();
        return context.getSharedPreferences("API_TYPE", Context.MODE_PRIVATE).getString("api_type", "2");
    }

    /** The app ships a local data pack that the data update replaces. */
    public static boolean isDataUpdateEnabled() {
        return true;
    }

    /** The data pack is checked at each start. */
    public static boolean needsUpdate() {
        return isDataUpdateEnabled();
    }
}
