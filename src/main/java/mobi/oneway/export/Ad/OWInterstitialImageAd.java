/*
 * Static facade for image interstitial ads backed by InterstitialImageAdImpl. Only init is moved
 * onto TaskExecutor. isReady, setListener and both show overloads run on the caller's thread, so
 * isReady can report not ready while the queued init is still pending.
 */
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.core.InterstitialImageAdImpl;
import mobi.oneway.export.service.TaskExecutor;

public class OWInterstitialImageAd {

  /**
   * 初始化图片插屏广告
   */
  public static void init(final Activity activity, final OWInterstitialImageAdListener owInterstitialImageAdListener) {
    // Activity and listener are captured as finals so the queued task can use them after init has
    // already returned.
    TaskExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        InterstitialImageAdImpl.init(activity, owInterstitialImageAdListener);
      }
    });
  }

  /**
   * 广告是否准备好
   */
  public static boolean isReady() {
    return InterstitialImageAdImpl.isReady();
  }

  /**
   * 设置图片插屏回调
   */
  public static void setListener(OWInterstitialImageAdListener listener) {
    InterstitialImageAdImpl.setListener(listener);
  }

  /**
   * 展示图片插屏
   */
  public static void show(Activity activity) {
    InterstitialImageAdImpl.show(activity);
  }

  public static void show(Activity activity, String placementId) {
    InterstitialImageAdImpl.show(activity, placementId);
  }

}
