package com.evvenix.module.sns.prefs;

import android.content.Context;

/**
 * Flags of the sns screens kept in one private preferences file.
 */
public class SnsPreferences {
    private static final String SP_NAME = "SNS_PREFS";
    private static final String KEY_FILTER_TIPS = "FILTER_TIPS_SHOWN";

    public static boolean isFilterTipsShown(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_FILTER_TIPS, false);
    }

    public static void setFilterTipsShown(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_FILTER_TIPS, true).apply();
    }
}
