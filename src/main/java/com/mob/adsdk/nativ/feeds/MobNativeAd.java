package com.mob.adsdk.nativ.feeds;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.utils.ClassKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK获取到广告信息，可能为视频或者图片
 */
public interface MobNativeAd extends ClassKeeper {

  /**
   * 获取标题
   */
  String getTitle();

  /**
   * 获取ECPM
   */
  int getECPM();

  /**
   * 获取描述
   */
  String getDesc();

  /**
   * 获得被点击的交互类型
   */
  int getInteractionType();



  /**
   * 获取广告素材类型
   */
  int getAdPatternType();


  /**
   * 将广告绑定到视图，并设置交互监听
   *
   * @param activity            Activity
   * @param container           广告点击范围大小的容器
   * @param clickableViewList   用户设置点击相关的view集合
   * @param adInteractionListener   监听器
   */
  void bindAdToView(Activity activity, ViewGroup container, List<View> clickableViewList, AdInteractionListener adInteractionListener);


  /**
   * 获取广告图片URL
   */
  ArrayList<String> getImgUrls();

  /**
   * 获取icon URL
   */
  String getIconUrl();

  /**
   * 绑定媒体显示的View容器
   *
   * @param mediaViewContainer 媒体显示的View容器
   * @param mediaListener      媒体回调监听器
   */
  void bindMediaView(ViewGroup mediaViewContainer, AdMediaListener mediaListener);

  /**
   * 获取 actionText
   */
  String getActionText();

  /**
   * 设置视频静音
   *
   * @param mute 是否静音
   */
  void setVideoMute(boolean mute);

  /**
   * 销毁广告
   */
  void destroy();
}
