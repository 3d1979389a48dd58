/*
 * Playback callbacks for an express ad's video, set through
 * NativeExpressAd.setExpressAdMediaListener; unlike the feeds AdMediaListener, onVideoError here
 * also receives a code and a message.
 */
package com.mob.adsdk.nativ.express;

import com.mob.adsdk.utils.ClassKeeper;

public interface ExpressAdMediaListener extends ClassKeeper {

  /**
   * 载入回调
   */
  void onVideoLoaded();

  /**
   * 开始播放回调
   */
  void onVideoStart();

  /**
   * 暂停回调
   */
  void onVideoPause();

  /**
   * 继续播放回调
   */
  void onVideoResume();

  /**
   * 播放完成回调
   */
  void onVideoCompleted();

  /**
   * 错误回调
   */
  void onVideoError(int code, String msg);

}
