/*
 * Provides a debug floating window that shows app details, check tasks and live reports from the
 * SDK. A Builder collects display settings, app details and check-task JSON. build then checks
 * overlay permission and creates an info view plus a floating button on the main thread. Each
 * built info view joins a static list, and the static report methods wrap their arguments in beans
 * and hand them to every registered view. Reports sent before any view is registered reach nothing
 * and are lost.
 */
package com.valretix.ads.checker;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.Log;

import com.valretix.ads.checker.bean.AppInfoBean;
import com.valretix.ads.checker.bean.CacheBean;
import com.valretix.ads.checker.bean.ConfigErrorBean;
import com.valretix.ads.checker.bean.LogBean;
import com.valretix.ads.checker.view.FloatButtonView;
import com.valretix.ads.checker.view.FloatInfoBuilder;
import com.valretix.ads.checker.view.FloatValretixInfoView;
import com.valretix.ads.checker.view.FloatWindow;
import com.valretix.ads.checker.view.IValretixInfoView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 验包辅助工具, 初始化Window时候必须传入一个 Context 对象
 */
public class CheckerWindow {

    private static final String TAG = "ValretixAds_CheckerWindow";

    /**
     * 信息展示区域类型
     */
    public static final int UNDEFINED = 0,
            LOG = 1,
            PRINT = 2,
            BLOCK_ID_FROM_SERVER = 3,
            BLOCK_ID_FROM_CLIENT = 4,
            CONFIG_ID = 5,

            AD_CACHE_READY = 6,
            AD_CACHE_LOADING = 7,
            AD_CACHE_FAILED = 8;

    /**
     * mInfoViews 处理信息的 INFO_MASK &
     * 广告类型的 AD_TYPE_MASK
     */
    public static final int INFO_MASK = 0x000000FF,
            AD_TYPE_MASK = 0x00000F00,
            AD_TYPE_VIDEO = 0x00000100,
            AD_TYPE_INTERSTITIAL = 0x00000200,
            AD_TYPE_NATIVE = 0x00000300,
            AD_TYPE_SPLASH = 0x00000400,
            AD_TYPE_BANNER = 0x00000600,
            AD_TYPE_NONE = 0x00000500;

    /**
     * Shared by every Builder's buildWindow and all report methods. A copy-on-write list lets
     * reports iterate on any thread while the main thread adds views, without a
     * ConcurrentModificationException.
     */
    private static final List<IValretixInfoView> sInfoViews = new CopyOnWriteArrayList<>();

    /**
     * Never instantiated; all entry points are static or on Builder.
     */
    private CheckerWindow() {}

    /*************************************************************************
     * ------------------------------ Builder ------------------------------
     *************************************************************************/

    public static class Builder {

        /**
         * Holds the Application itself or the context's application context, as resolved in the
         * constructor, so an Activity passed to create is not kept.
         */
        private Context mApplication;

        /**
         * Activity classes in which the floating window is hidden; null unless activitiesNotShow
         * is called.
         */
        private Class[] mActivities = null;

        /**
         * 展示宽度
         */
        private Integer mWidth;
        /**
         * 展示高度
         */
        private Integer mHeight;
        /**
         * 顶层Window容器的背景颜色
         */
        private Integer mBackgroundColor;
        /**
         * 展示区域的文字颜色
         */
        private Integer mTextColor;
        /**
         * 展示区域的文字大小
         */
        private Integer mTextSize;
        /**
         * SDK 版本
         */
        private String mSdkVersion;
        /**
         * 应用名称
         */
        private String mAppName;
        /**
         * 应用包名
         */
        private String mPackageName;
        /**
         * 验包配置信息
         */
        private String mCheckJsonStr;
        /**
         * 渠道id
         */
        private String mChannelId;
        /**
         * 运行环境
         */
        private String mEnvironment;
        /**
         * 广告位id
         */
        private Set<String> mBlockIds = new HashSet<>();

        /**
         * Alternative to mCheckJsonStr; both are passed on to FloatInfoBuilder in buildWindow.
         */
        private JSONObject mCheckJson = null;

        /**
         * Strings start empty and display values null, so unset options reach FloatInfoBuilder as
         * empty strings or nulls. A null context throws a NullPointerException here.
         */
        private Builder(Context context){
            mSdkVersion = "";
            mPackageName = "";
            mAppName = "";
            mCheckJsonStr = "";
            mChannelId = "";
            mEnvironment = "";
            mHeight = mWidth = mBackgroundColor = mTextColor = mTextSize = null;
            mApplication = context instanceof Application ? context : context.getApplicationContext();
        }

        /**
         * 设置展示宽度
         * @param width 宽度
         * @return      Builder实例
         */
        @Keep
        public Builder setWidth(int width){
            // The display fields are boxed: any value set here, including 0, is passed on, while
            // an option that is never set stays null.
            mWidth = width;
            return this;
        }
        /**
         * 设置展示高度
         * @param height 高度
         * @return       Builder实例
         */
        @Keep
        public Builder setHeight(int height){
            mHeight = height;
            return this;
        }
        /**
         * 设置展示区域的文字颜色
         * @param textColor 展示区域的文字颜色
         * @return          Builder实例
         */
        @Keep
        public Builder setTextColor(int textColor){
            mTextColor = textColor;
            return this;
        }
        /**
         * 设置展示区域的文字大小
         * @param textSize 展示区域的文字大小
         * @return         Builder实例
         */
        @Keep
        public Builder setTextSize(int textSize){
            mTextSize = textSize;
            return this;
        }
        /**
         * 设置SDK版本
         * @param sdkVersion SDK版本
         * @return           Builder实例
         */
        @Keep
        public Builder setSdkVersion(String sdkVersion){
            mSdkVersion = sdkVersion;
            return this;
        }
        /**
         * 设置应用名称
         * @param appName 应用名称
         * @return        Builder实例
         */
        @Keep
        public Builder setAppName(String appName){
            mAppName =appName;
            return this;
        }
        /**
         * 设置应用包名
         * @param packageName 应用包名
         * @return            Builder实例
         */
        @Keep
        public Builder setPackageName(String packageName){
            mPackageName = packageName;
            return this;
        }
        /**
         * 设置验包配置信息
         * @param jsonString 验包配置信息
         * @return           Builder实例
         */
        @Keep
        public Builder setChecksTasks(String jsonString){
            // The String and JSONObject forms are kept in separate fields; setting one does not
            // clear the other.
            mCheckJsonStr = jsonString;
            return this;
        }
        /**
         * 设置验包配置信息
         * @param jsonObject 验包配置信息
         * @return           Builder实例
         */
        @Keep
        public Builder setChecksTasks(JSONObject jsonObject){
            mCheckJson = jsonObject;
            return this;
        }
        /**
         * 设置渠道id
         * @param channelId 渠道id
         * @return          Builder实例
         */
        @Keep
        public Builder setChannelId(String channelId){
            mChannelId = channelId;
            return this;
        }
        /**
         * 设置运行环境
         * @param environment 运行环境
         * @return            Builder实例
         */
        @Keep
        public Builder setEnvironment(String environment){
            mEnvironment = environment;
            return this;
        }
        /**
         * 设置展示区域背景颜色
         * @param backgroundColor 展示区域背景颜色
         * @return                Builder实例
         */
        @Keep
        public Builder setBackgroundColor(int backgroundColor){
            mBackgroundColor = backgroundColor;
            return this;
        }

        /**
         * 设置Activity 内不显示工具栏
         * @param activities 内不显示工具栏
         * @return                Builder实例
         */
        @Keep
        public Builder activitiesNotShow(@Nullable Class ...activities){
            // The varargs array is stored as given, including null or empty.
            mActivities = activities;
            return this;
        }

        /**
         * 设置验包配置信息，需放在 assets
         * @param fileName 放在 assets 里的文件名，例如: checkTasks.json
         * @return         Builder实例
         */
        @Keep
        public Builder setCheckTasksFromAssets(String fileName){
            // Lines are joined without separators. If the asset cannot be opened or read, the
            // stack trace is printed and whatever was read so far, possibly nothing, still
            // replaces any check-task string set before.
            StringBuilder sb = new StringBuilder();
            try {
                AssetManager _assetManager = mApplication.getAssets();
                BufferedReader _bf = new BufferedReader(new InputStreamReader(
                        _assetManager.open(fileName)));
                String _line = "";
                while ((_line = _bf.readLine()) != null) {
                    sb.append(_line);
                }
                _bf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCheckJsonStr = sb.toString();
            return this;
        }

        /**
         * 添加需要执行验包的广告位信息
         * @param blockIds 需要执行验包的广告位信息
         * @return         Builder实例
         */
        @Keep
        public Builder addBlockId(@Nullable String ...blockIds){
            // A null array is ignored; duplicate ids collapse because mBlockIds is a set.
            if (blockIds != null){
                mBlockIds.addAll(Arrays.asList(blockIds));
            }
            return this;
        }

        /**
         * Creates views, so it must run on the main thread, which build ensures. The info view
         * joins sInfoViews before the floating window is created, so reports sent in between
         * already reach it.
         */
        private void buildWindow(){

            AppInfoBean appInfoBean = new AppInfoBean()
                    .setAppName(mAppName)
                    .setPackageName(mPackageName)
                    .setSdkVersion(mSdkVersion)
                    .setChannelId(mChannelId)
                    .setEnvironment(mEnvironment);

            FloatInfoBuilder floatInfoBuilder =  FloatInfoBuilder.create(mApplication)
                    .setWidth(mWidth)
                    .setHeight(mHeight)
                    .setAppInfoBean(appInfoBean)
                    .setBackgroundColor(mBackgroundColor)
                    .setTextColor(mTextColor)
                    .setTextSize(mTextSize)
                    .setJsonObjectString(mCheckJsonStr)
                    .setJsonObject(mCheckJson)
                    .setBlockIdsFromClients(mBlockIds);

            FloatValretixInfoView valretixInfoView = floatInfoBuilder.build();
            sInfoViews.add(valretixInfoView);

            // The button wraps the info view, and FloatWindow shows the button, hidden in the
            // activities listed in mActivities.
            FloatButtonView floatButtonView = new FloatButtonView(mApplication, valretixInfoView);

            FloatWindow.create(mApplication)
                    .setView(floatButtonView)
                    .setActivitiesFilter(false, mActivities)
                    .build();
        }

        /**
         * 创建验包工具窗口
         */
        @Keep
        public void build(){

            if (mApplication == null){
                Log.e(TAG, "Failed to create checker window: context cannot be null.");
                return;
            }

            // Without overlay permission nothing is built and only a debug log is written, so the
            // caller gets no error and a later build call is needed once permission is granted.
            if (!FloatPermissionUtil.checkPermission(mApplication)){
                Log.d("ValretixAds", "没有悬浮窗使用权限，需要手动打开");
                return;
            }
            // Off the main thread the work is posted to the main looper, so build returns before
            // the window exists.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                buildWindow();
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        buildWindow();
                    }
                });
            }
        }
    }

    /*************************************************************************
     * ------------------------------Static Methods------------------------------
     *************************************************************************/

    /**
     * 创建Builder对象
     * 注意 context 参数需使用 ApplicationContext
     * @param context ApplicationContext
     * @return Builder
     */
    @Keep
    public static Builder create(Context context){
        // Builder resolves the application context itself, so an Activity context is also
        // accepted.
        return new Builder(context);
    }

    /**
     * 用于上报缓存状态
     * @param sdkName   平台名
     * @param blockId   广告位 id
     * @param status    平台状态
     * @param msg       缓存异常信息
     */
    @Keep
    public static void reportCache(String sdkName, String blockId, String status, String msg ){

        // Every registered view receives the same bean; with no views, the bean is built and then
        // discarded.
        CacheBean cacheBean = new CacheBean()
                .setCacheStatus(status)
                .setThirdId(blockId)
                .setThirdName(sdkName)
                .setMsg(msg);

        for (IValretixInfoView infoView : sInfoViews){
            infoView.receiveCacheStatus(cacheBean);
        }
    }

    /**
     * 上报配置异常信息
     */
    @Keep
    public static void reportConfigError(String status, String msg){
        ConfigErrorBean errorBean = new ConfigErrorBean()
                .setCacheStatus(status)
                .setMsg(msg);

        for (IValretixInfoView infoView : sInfoViews){
            infoView.receiveConfigError(errorBean);
        }
    }

    /**
     * 上报 configId
     * @param id configId
     */
    @Keep
    public static void reportConfigId(String id){
        // The emptiness check only skips work; iterating an empty list would do nothing anyway.
        if (!sInfoViews.isEmpty()){
            for (IValretixInfoView infoView : sInfoViews){
                infoView.receiveConfigId(id);
            }
        }
    }

    /**
     * 上报 log
     * @param log log
     */
    @Keep
    public static void reportLog(String log){
        if (!sInfoViews.isEmpty()){

            // The bean is created only when at least one view is registered.
            LogBean logBean = new LogBean();
            logBean.setMessage(log);

            for (IValretixInfoView infoView : sInfoViews){
                infoView.receiveLog(logBean);
            }
        }
    }
}
