package com.evvenix.ui;

import android.app.ActivityManager;
import com.evvenix.support.component.util.FileUtils;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.evvenix.AppManager;
import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.base.TopicHelper;
import com.evvenix.common.AppServices;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Base of the app's Application: keeps the app context and sets up the shared modules and
 * services the rest of the app reads from the start.
 */
public class BaseApplication extends Application {
    public static Context mContext;

    /** Name of the app's folder on storage (GlobalDefine.APP_PATH_NAME), from appConfig.json. */
    protected String appDataPath = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    /**
     * Reads the settings in assets/appConfig.json into the app's globals (hosts, names, paths),
     * and sets up the app context holders and the user store.
     */
    protected void initCommonModules() {
        AppManager.getInstance().init(this);
        AppEngine.getInstance().init(this);
        // The topic helper opens the pages the start registered for the sns module (login, user home, web: alternate routes).
        HashMap<Integer, Class> pages = new HashMap<>();
        for (int page = TopicHelper.EXTERNAL_PAGE_LOGIN; page <= TopicHelper.EXTERNAL_PAGE_WEBPLAY; page++) {
            pages.put(page, AppServices.getInstance().getSnsModule().getAltRouteClass(page));
        }
        AppEngine.getInstance().getTopicHelper().init(AppServices.getInstance().getSnsModule().getRoutes(), pages);
        AppEngine.getInstance().setUserInfo(AppServices.getInstance().getUserManager());
        JSONObject config;
        try {
            config = new JSONObject(FileUtils.getTextFromAssets(this, "appConfig.json"));
        } catch (JSONException | RuntimeException e) {
            config = new JSONObject();
        }
        InitHelper.initServerUrl(config.optString("server_url"));
        InitHelper.initLuaUrl(config.optString("lua_url"));
        InitHelper.initUcmUrl(config.optString("ucm_url"));
        if (config.has("app_name")) {
            InitHelper.initAppName(config.optString("app_name"));
        }
        appDataPath = config.optString("app_path_name", getPackageName());
        InitHelper.initAppPathName(appDataPath);
        if (config.has("font_gradient")) {
            InitHelper.initFontGradient(config.optString("font_gradient"));
        }
    }

    /** Starts the shared services: the image loader every list and screen uses. */
    protected void initCommonServices() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    /** Name of this process (the package name in the main process), or the given name when unknown. */
    protected String getCurrentProcessName(String defaultName) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid() && !TextUtils.isEmpty(info.processName)) {
                    return info.processName;
                }
            }
        }
        return defaultName;
    }
}
