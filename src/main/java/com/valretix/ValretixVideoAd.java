package com.valretix;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.core.factory.VideoFactory;
import com.valretix.core.strategy.VideoAdStrategy;

/**
 * 视频广告类
 * 
 * 用户传入的监听器分为新旧版本的监听器，根据传入的类型来回调不同的接口
 */
public class ValretixVideoAd {
    
    /**
     * setAdListener sets at most one of these two fields. The other stays null.
     */
    private IValretixAdsListener mValretixAdsListener;

    private IValretixAdsLenovoListener mValretixAdsLenovoListener;

    /**
     * Set only by the AdListener constructor. It is null when the deprecated constructor was used.
     */
    private AdListener mUserAdListener;

    /**
     * 视频广告的监听接口
     */
    public interface AdListener {
        /**
         * 广告数据加载完成
         */
        void onAdLoaded();

        /**
         * 广告数据加载失败
         * @param errorCode 错误码
         * @param errorMessage 错误信息
         */
        void onAdLoadFailed(int errorCode, String errorMessage);

        /**
         * 视听广告展示
         * @param blockId 广告位id
         */
        void onAdDisplayed(String blockId);

        /**
         * 广告错误
         * @param blockId 广告位id
         * @param errorCode 错误码
         * @param errorMessage 错误信息
         */
        void onAdError(String blockId, int errorCode, String errorMessage);

        /**
         * 广告关闭
         * @param blockId 广告位id
         * @param isCompletePlay 是否完整展示
         */
        void onAdDismissed(String blockId, boolean isCompletePlay);

        /**
         * 广告被点击
         * @param blockId 广告位id
         */
        void onAdClicked(String blockId);
    }

    /**
     * 构造函数，开发者可根据 ValretixAds(SDK) 是不是初始化成功分别处理
     * @param activity 上下文
     * @param adListener 广告监听
     */
    public ValretixVideoAd(Activity activity, AdListener adListener) {
        // A null activity throws before any listener is stored.
        if (activity == null) {
            Log.e("tag_valretix", "Activity can not be null!");
            throw new IllegalArgumentException("Activity can not be null!");
        }
        
        mUserAdListener = adListener;
        
        if (ValretixAds.isSdkReady()) {
            VideoAdStrategy.get().init(activity, adListener);
        } else {
            Log.e("tag_valretix", "ValretixAds(SDK) is not initialized.");
            if (adListener != null) {
                // A not-ready SDK does not throw. Code 2002 is reported through onAdLoadFailed,
                // synchronously from the constructor.
                adListener.onAdLoadFailed(2002,
                        "ValretixAds(SDK) initialize failed.");
            }
        }
    }
    
    /**
     * 构造函数，开发者可根据 ValretixAds(SDK) 是不是初始化成功分别处理
     * @param activity 上下文
     * @param adListener 广告监听
     * @deprecated 使用新的 Listener 别名
     */
    @Deprecated
    public ValretixVideoAd(Activity activity, IValretixAdsListener adListener) {
        if (activity == null) {
            Log.e("tag_valretix", "Activity can not be null!");
            throw new IllegalArgumentException("Activity can not be null!");
        }
        
        // The listener is stored before the readiness check, so later show failures can still
        // reach it through notifyShowError.
        setAdListener(adListener);
        
        if (ValretixAds.isSdkReady()) {
            VideoAdStrategy.get().init(activity, adListener);
        } else {
            Log.e("tag_valretix", "ValretixAds(SDK) is not initialized.");
            if (adListener != null) {
                // This path sends ValretixAdsError.NOT_INITIALIZED with an empty block id, whereas
                // the AdListener path uses 2002.
                adListener.onAdsFailure("", ValretixAdsError.NOT_INITIALIZED,
                        "ValretixAds(SDK) is not initialized.");
            }
        }
    }
    
    /**
     * 设置广告监听器
     * @param listener 广告监听
     */
    @Deprecated
    private void setAdListener(IValretixAdsListener listener) {
        // 通过给定 Listener 类型来确定哪个 Listener 才是有效的，优先启用 Lenovo 的 Listener
        if (listener instanceof IValretixAdsLenovoListener) {
            // A Lenovo listener is stored only here and mValretixAdsListener stays null, so
            // notifyShowError calls it once, not twice.
            mValretixAdsLenovoListener = (IValretixAdsLenovoListener) listener;
        } else {
            mValretixAdsListener = listener;
        }
    }
    
    /**
     * 判断广告是否准备好
     * @param blockId 广告位id
     * @return 广告是否准备好
     */
    public boolean isReady(String blockId) {
        // Returns false for an empty id, a not-ready SDK, or a strategy that is not ready. None of
        // these throw.
        boolean isReady = false;
        if (!TextUtils.isEmpty(blockId)) {
            if (ValretixAds.isSdkReady()) {
                isReady = VideoAdStrategy.get().isReady(blockId);
                if (!isReady) {
                    Log.w("tag_valretix", "No ad or loading is not done yet.");
                }
            } else {
                Log.e("tag_valretix", "ValretixAds(SDK) is not initialized.");
            }
        } else {
            Log.e("tag_valretix", "Block id is null or empty.");
        }
        return isReady;
    }
    
    /**
     * 通知旧版监听器展示失败
     */
    private void notifyShowError(String blockId) {
        // Old-style listeners learn of a show failure only as a dismiss with FinishState.ERROR.
        // Both fields are null-checked, so this is a no-op when neither is set.
        if (mValretixAdsListener != null) {
            mValretixAdsListener.onAdsDismissed(blockId, ValretixAds.FinishState.ERROR);
        }
        if (mValretixAdsLenovoListener != null) {
            mValretixAdsLenovoListener.onAdsDismissed(blockId, ValretixAds.FinishState.ERROR);
        }
    }

    /**
     * (废弃)生命周期，该方法内部不再做任何事情
     */
    @Deprecated
    public static void onResume() {
        // no-op
    }

    /**
     * (废弃)生命周期，该方法内部不再做任何事情
     */
    @Deprecated
    public static void onStart() {
        // no-op
    }

    /**
     * (废弃)生命周期，该方法内部不再做任何事情
     */
    @Deprecated
    public static void onPause() {
        // no-op
    }

    /**
     * (废弃)生命周期，该方法内部不再做任何事情
     */
    @Deprecated
    public static void onStop() {
        // no-op
    }

    /**
     * (废弃)生命周期，该方法内部不再做任何事情
     */
    @Deprecated
    public static void onDestroy() {
        // no-op
    }

    /**
     * 展示广告
     * @param activity 上下文
     * @param blockId 广告位id
     */
    public void show(Activity activity, String blockId) {
        // 没有要求 Activity 必须处于 Resume 状态
        if (activity != null && !TextUtils.isEmpty(blockId)) {
            // Depends only on current readiness, not on whether the constructor's init ran.
            if (ValretixAds.isSdkReady()) {
                VideoAdStrategy.get().show(activity, blockId);
            } else {
                Log.e("tag_valretix", "ValretixAds(SDK) is not initialized.");
                
                // Both listener families are told: old ones through notifyShowError, the new one
                // through onAdError.
                notifyShowError(blockId);
                
                if (mUserAdListener != null) {
                    mUserAdListener.onAdError(blockId, 2002,
                            "ValretixAds(SDK) initialize failed.");
                }
            }
        } else {
            Log.e("tag_valretix", "The activity or block id is null.");
            
            notifyShowError(blockId);
            
            if (mUserAdListener != null) {
                // 4001 here for a null activity or empty block id, against 2002 when the SDK is
                // not ready.
                mUserAdListener.onAdError(blockId, 4001, "Invalid arguments.");
            }
        }
    }

    /**
     * 根据参数判断是否拦截返回键
     * @return true 是否拦截返回键
     */
    public boolean onBackPressed() {
        // Any Throwable from the factory is swallowed and false is returned, so the back press is
        // not intercepted.
        boolean isIntercept = false;
        try {
            isIntercept = VideoFactory.getInstance().onBackPressed();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return isIntercept;
    }
}
