/*
 * Static facade for rewarded ads backed by RewardedAdImpl. init is queued on TaskExecutor and
 * returns at once. The other calls run synchronously on the caller's thread, so show may run
 * before the queued init has finished.
 */
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.core.RewardedAdImpl;
import mobi.oneway.export.service.TaskExecutor;

public class OWRewardedAd {

  /**
   * 初始化激励广告
   */
  public static void init(final Activity activity, final OWRewardedAdListener owRewardedAdListener) {
    // Runs the real initialisation later, on whatever thread TaskExecutor uses.
    TaskExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        RewardedAdImpl.init(activity, owRewardedAdListener);
      }
    });
  }

  /**
   * 广告是否准备好
   */
  public static boolean isReady() {
    return RewardedAdImpl.isReady();
  }

  /**
   * 设置激励广告回调
   */
  public static void setListener(OWRewardedAdListener listener) {
    RewardedAdImpl.setListener(listener);
  }

  /**
   * 展示激励广告
   */
  public static void show(Activity activity) {
    RewardedAdImpl.show(activity);
  }

  public static void show(Activity activity, String placementId) {
    RewardedAdImpl.show(activity, placementId);
  }
}
