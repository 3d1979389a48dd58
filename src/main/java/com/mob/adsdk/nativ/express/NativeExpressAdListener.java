package com.mob.adsdk.nativ.express;

import com.mob.adsdk.utils.ClassKeeper;

/**
 * 模版渲染原生广告相关回调
 */
public interface NativeExpressAdListener extends ClassKeeper {

  /**
   * 请求回调
   */
  void onAdLoaded(NativeExpressAd ad);


  /**
   * 曝光回调
   */
  void onAdExposure();

  /**
   * 模版广告请求错误回调
   */
  void onAdError(int errorCode, String errorMessage);

  /**
   * 渲染成功回调
   */
  void onRenderSuccess();

  /**
   * 渲染失败回调
   */
  void onRenderFail();

  /**
   * 广告关闭回调
   */
  void onAdClosed();

}
