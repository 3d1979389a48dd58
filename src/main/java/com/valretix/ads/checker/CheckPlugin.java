/*
 * Connects the SDK to an optional checker tool. CheckerWindow and its Builder are reached only
 * through reflection, so the SDK runs when they are absent. A single lazily created instance
 * registers itself as a config observer and looks up both classes once. initialize configures a
 * Builder through its setters, and tryBuild calls build only when DEV_MODE_2 is on; a later type 0
 * config change retries the build. The report methods forward cache states, config errors, config
 * ids and log lines to CheckerWindow's static methods, and these calls are skipped until the
 * window has been built.
 */
package com.valretix.ads.checker;

import android.content.Context;
import android.util.Log;

import com.valretix.ValretixAdsConfig;
import com.valretix.common.utils.IdsUtil;
import com.valretix.common.utils.PackageUtil;
import com.valretix.platform.core.IPlatform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p> 验包工具接口，创建验包工具插件控制管理类，用于内部调用 </p>
 */
public class CheckPlugin implements ValretixAdsConfig.ConfigObserver {

    public static final String TAG = "CheckPlugin";

    /**
     * 验包工具 Class，由于类可能不存在，进行try-catch，以及非空判断bool值
     */
    private Class<?> checkWindowClass;
    private Class<?> checkWindowBuildClass;
    /**
     * Builder instance returned by CheckerWindow.create in initialize; it stays null if initialize
     * fails or is never called, and tryBuild guards against that through isInit.
     */
    private Object builder;

    /**
     * 是否进行过初始化
     */
    private boolean isInit = false;
    /**
     * 验包工具是否已创建
     */
    private boolean isBuilt = false;

    /**
     * Holder class: INSTANCE is created, and the observer registered, on the first call to get.
     */
    private static class Singleton {

        private static CheckPlugin INSTANCE = new CheckPlugin();
    }

    public interface Constant {

        String CACHE_READY = "就绪";
        String CACHE_LOADING = "加载";
        String CACHE_FAILED = "失败";
        String CONFIG_ERROR = "异常";
    }

    private CheckPlugin() {

        // Registering here lets config changes reach tryBuild even before initialize; tryBuild
        // returns early until isInit is set.
        ValretixAdsConfig.registerObserver(this);

        // If either class is missing, both are cleared, so isJarExists reports false and every
        // reflective path is skipped.
        try {
            checkWindowClass = Class.forName("com.valretix.ads.checker.CheckerWindow");
            checkWindowBuildClass = Class.forName("com.valretix.ads.checker.CheckerWindow$Builder");
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "Can't find class");
            checkWindowClass = null;
            checkWindowBuildClass = null;
        }
    }

    /**
     * Invokes a public static method of CheckerWindow by name. Calls made before the window is
     * built, or when the classes are absent, are dropped, and reflection failures are only logged
     * by exception class name, never rethrown.
     */
    private void callStaticMethod(String name, Class<?>[] paramsType, Object[] obj){

        if (isJarExists() && isBuilt && checkWindowClass != null){
            try {
                Method method = checkWindowClass.getMethod(name, paramsType);
                method.invoke(null, obj);
            } catch (IllegalAccessException e) {
                Log.w(TAG, e.getClass().getSimpleName());
            } catch (InvocationTargetException e) {
                Log.w(TAG, e.getClass().getSimpleName());
            } catch (NoSuchMethodException e) {
                Log.w(TAG, e.getClass().getSimpleName());
            }
        }
    }

    public static CheckPlugin get(){
        return Singleton.INSTANCE;
    }

    /**
     * 进行验包工具创建
     */
    private void tryBuild(){

        // At most one successful build happens: it needs a completed initialize and stops once
        // isBuilt is set. With DEV_MODE_2 off it only logs, and receiveConfigChanged can retry
        // later.
        if (!isInit || isBuilt) {
            return;
        }

        if (!isJarExists()){
            return;
        }

        if (ValretixAdsConfig.DEV_MODE_2){
            try {
                Method buildMethod = checkWindowBuildClass
                        .getMethod("build");
                buildMethod.invoke(builder);
                // Set only after build returns normally, so an exception thrown by build leaves it
                // false and a later config change retries.
                isBuilt = true;
                Log.i(TAG, "验包工具创建成功");
            } catch (NoSuchMethodException e) {
                Log.w(TAG, e.getClass().getSimpleName());
            } catch (InvocationTargetException e) {
                Log.w(TAG, e.getClass().getSimpleName());
            } catch (IllegalAccessException e) {
                Log.w(TAG, e.getClass().getSimpleName());
            }
        } else {
            Log.w(TAG, "验包工具创建失败:非开发者模式");
        }
    }

    /**
     * 初始化验包工具
     * @param context 用于获取 ApplicationContext
     */
    public void initialize(Context context){

        if (!isJarExists()){
            Log.w(TAG, "Tool are not import.");
            return;
        }

        // Any appMode other than test or release keeps the unknown-environment label shown in the
        // window.
        String environment = "未知环境";
        switch (ValretixAdsConfig.appMode){
            case MODE_TEST:
                environment = "测试环境";
                break;
            case MODE_RELEASE:
                environment = "正式环境";
                break;
            default:
                break;
        }

        try {
            Method createMethod = checkWindowClass.getMethod("create", Context.class);
            builder = createMethod.invoke(null, context.getApplicationContext());

            Method setPackNameMethod = checkWindowBuildClass
                    .getMethod("setPackageName", String.class);
            // Each setter is looked up on the class of the previous call's return value and
            // invoked on builder, so the chain depends on every setter returning the Builder.
            // isInit becomes true only if every step succeeds.
            setPackNameMethod.invoke(builder, context.getPackageName())
                    .getClass()
                    .getMethod("setSdkVersion", String.class)
                    .invoke(builder, "4.7.5.0")
                    .getClass()
                    .getMethod("setAppName", String.class)
                    .invoke(builder, PackageUtil.getAppName(context))
                    .getClass()
                    .getMethod("setEnvironment", String.class)
                    .invoke(builder, environment)
                    .getClass()
                    .getMethod("setHeight", int.class)
                    .invoke(builder, 650)
                    .getClass()
                    .getMethod("setChannelId", String.class)
                    .invoke(builder, IdsUtil.getChannel(context))
                    .getClass()
                    .getMethod("setCheckTasksFromAssets", String.class)
                    .invoke(builder, "checkTask.json");

            isInit = true;
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "AA" + e.getClass().getSimpleName());
        } catch (IllegalAccessException e) {
            Log.w(TAG, e.getClass().getSimpleName());
        } catch (InvocationTargetException e) {
            Log.w(TAG, e.getClass().getSimpleName());
        }

        // Also runs after a failed initialize, but then returns at once because isInit is still
        // false.
        tryBuild();
    }

    public boolean isJarExists(){
        return checkWindowClass != null && checkWindowBuildClass != null;
    }

    @Override
    public void receiveConfigChanged(short type) {
        // Only type 0 changes retry the build, and only while it is unbuilt; for example,
        // DEV_MODE_2 being switched on after initialize.
        if (type == 0 && !isBuilt){
            Log.i(TAG, "receiver changeDev [DEV2=" + ValretixAdsConfig.DEV_MODE_2 + "]");
            tryBuild();
        }
    }

    /**
     * 用于上报缓存状态
     * @param platform   平台
     * @param status     缓存状态
     */
    public void reportCache(IPlatform platform, String status){
        reportCache(platform, status, "");
    }

    /**
     * 用于上报缓存状态
     * @param platform   平台
     * @param status     缓存状态
     * @param msg        缓存异常信息
     */
    public void reportCache(IPlatform platform, String status, String msg ){
        if (platform == null){
            Log.w(TAG, "platform is null");
            return;
        }
        Class<?>[] paramsType = new Class<?>[]{String.class, String.class, String.class, String.class};
        // Arguments follow the order of the four String parameters: the platform's simple class
        // name, its id, the status, then the message.
        Object[] objs = new Object[]{platform.getClass().getSimpleName(), platform.getId(), status, msg};
        callStaticMethod("reportCache", paramsType, objs);
    }

    /**
     * 上报配置异常信息
     * @param retCode 错误代码
     */
    public void reportConfigError(String status, int retCode, int type){
        // Example: type 10 with retCode 5 gives the message with retCode=5 and adType=FixedNative;
        // any unmapped type uses the unknown label.
        String typeStr;
        switch (type){
            case 8:
                typeStr = "FeedAd";
                break;
            case 2:
                typeStr = "Interstitial";
                break;
            case 4:
                typeStr = "Splash";
                break;
            case 1:
                typeStr = "Video";
                break;
            case 5:
                typeStr = "Native";
                break;
            case 7:
                typeStr = "Banner";
                break;
            case 10:
                typeStr = "FixedNative";
                break;
            case 11:
                typeStr = "ExpressNative";
                break;
            default:
                typeStr = "未知";
                break;
        }
        String msg = "配置加载失败[retCode=" + retCode + ",adType=" + typeStr +"]";
        Class<?>[] paramsType = new Class<?>[]{String.class, String.class};
        Object[] objs = new Object[]{status, msg};
        callStaticMethod("reportConfigError", paramsType, objs);
    }

    /**
     * 上报 configId
     * @param id configId
     */
    public void reportConfigId(String id){
        // Passed through unchanged; like the other reports it has no effect until the window is
        // built.
        Class<?>[] paramsType = new Class<?>[]{String.class};
        Object[] objs = new Object[]{id};
        callStaticMethod("reportConfigId", paramsType, objs);
    }

    /**
     * 上报 log
     * @param log log
     */
    public void reportLog(String log){
        // Passed through unchanged and dropped while the window is unbuilt or the tool classes are
        // absent.
        Class<?>[] paramsType = new Class<?>[]{String.class};
        Object[] objs = new Object[]{log};
        callStaticMethod("reportLog", paramsType, objs);
    }

}
