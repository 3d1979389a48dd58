package com.evvenix.module.sns.tim.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM message notification settings, kept in a private preferences file.
 */
public class NotifySettings {
    private static final String SP_NAME = "IM_NOTIFY_SETTINGS";

    private final SharedPreferences sp;

    public NotifySettings(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean isNotifyEnabled() {
        return sp.getBoolean("notify", true);
    }

    public void setNotifyEnabled(boolean enabled) {
        sp.edit().putBoolean("notify", enabled).apply();
    }

    public boolean isSoundEnabled() {
        return sp.getBoolean("sound", true);
    }

    public void setSoundEnabled(boolean enabled) {
        sp.edit().putBoolean("sound", enabled).apply();
    }

    public boolean isVibrateEnabled() {
        return sp.getBoolean("vibrate", true);
    }

    public void setVibrateEnabled(boolean enabled) {
        sp.edit().putBoolean("vibrate", enabled).apply();
    }

    public int getNotifyStyle() {
        return sp.getInt("style", 0);
    }

    public void setNotifyStyle(int style) {
        sp.edit().putInt("style", style).apply();
    }

    public boolean isHidePreviewEnabled() {
        return sp.getBoolean("hide_preview", false);
    }

    public void setHidePreviewEnabled(boolean enabled) {
        sp.edit().putBoolean("hide_preview", enabled).apply();
    }
}
