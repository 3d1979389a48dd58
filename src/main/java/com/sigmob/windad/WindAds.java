package com.sigmob.windad;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.sigmob.sdk.base.common.AdManager;

/**
 * The SDK's start and the user's GDPR consent (saved by its code).
 */
public class WindAds {
    private static final WindAds instance = new WindAds();
    public static volatile boolean isInited;
    private Context context;

    public static WindAds sharedAds() {
        return instance;
    }

    /** Fails (false) without a context or an app id, and leaves the SDK not started. */
    public boolean startWithOptions(Context context, WindAdOptions options) {
        isInited = false;
        if (context == null || options == null || TextUtils.isEmpty(options.getAppId())) return false;
        this.context = context.getApplicationContext();
        AdManager.getInstance().init(this.context, options.getAppId());
        if (this.context instanceof Application) WindAdLifecycleManager.initalize((Application) this.context);
        isInited = true;
        return true;
    }

    public void setUserGDPRConsentStatus(WindConsentStatus status) {
        if (context != null) prefs().edit().putString("consent", status.getValue()).apply();
    }

    public WindConsentStatus getUserGDPRConsentStatus() {
        String value = context == null ? null : prefs().getString("consent", null);
        for (WindConsentStatus s : WindConsentStatus.values()) if (s.getValue().equals(value)) return s;
        return WindConsentStatus.UNKNOW;
    }

    private android.content.SharedPreferences prefs() {
        return context.getSharedPreferences("sigmob_sdk", Context.MODE_PRIVATE);
    }
}
