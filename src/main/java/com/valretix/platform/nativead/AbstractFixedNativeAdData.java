/*
 * Static helpers for native ad data. They deliver show, click and error callbacks to a
 * NativeAdInteractionListener on the Android main thread. They also unwrap an ad view from a
 * container of the class named by CLASS_NAME_GDT_AD_CONTAINER by moving the container's first
 * child straight into the parent layout.
 */
package com.valretix.platform.nativead;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ads.api.AdError;
import com.valretix.ads.api.FixedNativeAdData;
import com.valretix.ads.api.ValretixFixedNativeAd;
import com.valretix.common.utils.LogUtil;

/**
 * The description of this file :
 * 信息流广告封装类
 */
abstract class AbstractFixedNativeAdData implements FixedNativeAdData {

    private static final String CLASS_NAME_GDT_AD_CONTAINER = "com.qq.e.ads.nativ.widget.NativeAdContainer";
    /**
     * Bound to the main looper when the class loads, so posted tasks run on the UI thread.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param interactionListener 回调代理对象
     */
    static void callClickAdCallback(final ValretixFixedNativeAd.NativeAdInteractionListener interactionListener) {
        // The null check runs inside the task, so a null listener is tolerated whether the task
        // runs at once or later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != interactionListener) {
                    interactionListener.onAdClick();
                }
            }
        });
    }

    static void callErrorCallback(final ValretixFixedNativeAd.NativeAdInteractionListener interactionListener, final AdError adError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != interactionListener) {
                    interactionListener.onAdError(adError);
                }
            }
        });
    }

    /**
     * 回调代理对象
     */
    static void callShowAdCallback(final ValretixFixedNativeAd.NativeAdInteractionListener interactionListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != interactionListener) {
                    interactionListener.onAdShow();
                }
            }
        });
    }

    /**
     * This method will locate and remove the ADContainer-View if the view is created by GDT.
     *
     * @param parentLayout The new parent of ad view.
     * @return false if removing the container failed
     */
    static boolean checkRemoveGDTView(ViewGroup parentLayout) {
        // Only the parent's first child is inspected. If it is not the container, the layout is
        // left as it is and the method still returns true.
        try {
            // Try to locate & remove GDT's ADContainer-View.
            View childView = parentLayout.getChildAt(0);
            if (isGDTADContainer(childView)) {
                LogUtil.d("子视图是GDTADContainer, 需要移除...");
                ViewGroup adContainer = (ViewGroup) childView;
                // The ad view is taken before the clearing and detached from the container first,
                // because Android refuses to add a view that still has a parent.
                View adView = adContainer.getChildAt(0);
                adContainer.removeAllViews();
                parentLayout.removeAllViews();
                parentLayout.addView(adView);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks whether the view is GDT's ad container.
     */
    static boolean isGDTADContainer(View childView) {
        Class<?> containerClass = null;
        try {
            // The class is looked up by name on each call, so it need not be on the classpath.
            // When it is absent, the lookup fails and the result is false.
            containerClass = Class.forName(CLASS_NAME_GDT_AD_CONTAINER);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (null != containerClass && null != childView) {
            // This is an exact class match, so subclasses of the container do not count.
            return containerClass.equals(childView.getClass());
        }
        return false;
    }

    /**
     * 在主线程执行任务，非主线程时通过 handler 投递
     *
     * @param task
     */
    static void runOnUiThread(Runnable task) {
        // On the main thread the task runs synchronously, before this method returns. On other
        // threads it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mMainHandler.post(task);
        }
    }

}
