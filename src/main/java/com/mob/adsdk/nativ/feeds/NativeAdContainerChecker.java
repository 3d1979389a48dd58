/*
 * Asks a plugin class, loaded by reflection, whether a view is a native ad container. Any error
 * gives false, including a missing class, a missing method or a null result.
 */
package com.mob.adsdk.nativ.feeds;

import android.view.View;

import com.mob.tools.utils.ReflectHelper;

/**
 * 通过插件检查视图是否为原生广告容器
 */
public final class NativeAdContainerChecker {

    /**
     * @param vContainer 待检查的容器
     * @return 是否通过，检查出错时返回false
     */
    public static boolean isNativeAdContainer(View vContainer) {
        boolean isContainer = false;
        try {
            // The class is looked up on every call, and the Boolean result is unboxed inside the
            // try block.
            isContainer = ((Boolean) ReflectHelper.invokeStaticMethod(ReflectHelper.importClass("com.mob.ad.plugins.four" + ".PlatImpl"), "isNativeAdContainer", vContainer)).booleanValue();
        } catch (Throwable t) {

        }
        return isContainer;
    }
}
