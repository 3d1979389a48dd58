package com.mob.adsdk.nativ.express;

import com.mob.adsdk.utils.ClassKeeper;

/**
 * 模版渲染原生广告交互回调
 */
public interface ExpressAdInteractionListener extends ClassKeeper {

    /**
     * 广告点击回调
     */
    void onAdClicked();

}
