package com.mob.adsdk.nativ.express;

import android.view.View;

import com.mob.adsdk.utils.ClassKeeper;

/**
 * 模版渲染原生广告接口
 */
public interface NativeExpressAd extends ClassKeeper {

  /**
   * 获取模版渲染后的广告view
   */
  View getExpressAdView();

  /**
   * 开始渲染
   */
  void render();

  /**
   * 获取设置好的交互回调
   */
  ExpressAdInteractionListener getInteractionListener();

  /**
   * 设置交互回调
   *
   * @param listener 交互回调
   */
  void setInteractionListener(ExpressAdInteractionListener listener);

  /**
   * 设置媒体回调
   *
   * @param listener 媒体回调
   */
  void setExpressAdMediaListener(ExpressAdMediaListener listener);

  /**
   * 获取设置好的模版广告媒体回调
   */
  ExpressAdMediaListener getExpressAdMediaListener();

  /**
   * 获取标题
   */
  String getTitle();

  /**
   * 获取描述
   */
  String getDesc();

  /**
   * 获取eCPM
   */
  int getECPM();

  /**
   * 获取广告素材类型
   */
  int getAdPatternType();


  /**
   * 销毁广告
   */
  void destroy();
}
