package com.evvenix;

import android.content.Context;

import com.evvenix.common.AppServices;
import com.evvenix.common.ServerConfig;

/**
 * The app context, the signed-in user's id and token, and the device id that the server gave.
 */
public class AppManager {

    private static AppManager instance;
    private Context context;
    private String deviceId;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Keeps the app context and points the hosts at the server that appConfig.json names.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        ServerConfig.init(this.context);
    }

    public Context getContext() {
        return context;
    }

    public String getUserId() {
        return AppServices.getInstance().getUserManager().getUserId();
    }

    public String getUserToken() {
        return AppServices.getInstance().getUserManager().getToken();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
