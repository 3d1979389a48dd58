/*
 * Static facade for interstitial ads that passes every call straight to InterstitialAdImpl. Unlike
 * the image, rewarded and splash facades, init is not queued on TaskExecutor, so it runs
 * synchronously on the calling thread.
 */
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.core.InterstitialAdImpl;

public class OWInterstitialAd {

  /**
   * 初始化插屏广告
   */
  public static void init(Activity activity, OWInterstitialAdListener listener) {
    InterstitialAdImpl.init(activity, listener);
  }

  /**
   * 广告是否准备好
   */
  public static boolean isReady() {
    return InterstitialAdImpl.isReady();
  }

  /**
   * 设置插屏回调
   */
  public static void setListener(OWInterstitialAdListener listener) {
    InterstitialAdImpl.setListener(listener);
  }

  /**
   * 显示插屏
   */
  public static void show(Activity activity) {
    InterstitialAdImpl.show(activity);
  }

  public static void show(Activity activity, String placementId) {
    InterstitialAdImpl.show(activity, placementId);
  }
}
