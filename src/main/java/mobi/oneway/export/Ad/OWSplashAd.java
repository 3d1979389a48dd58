/*
 * Starts splash ads by queuing SplashAdImpl.show on TaskExecutor, so both overloads return before
 * the splash is loaded or displayed. Results reach the caller only through the listener.
 */
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.core.SplashAdImpl;
import mobi.oneway.export.service.TaskExecutor;

public class OWSplashAd {

  /**
   * 初始化并展示开屏
   */
  public static void show(final Activity activity, final ViewGroup container, final OWSplashAdListener owSplashAdListener) {
    // Passes no timeout, so the three-argument SplashAdImpl.show decides how long to wait.
    TaskExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        SplashAdImpl.show(activity, container, owSplashAdListener);
      }
    });
  }

  /**
   * 展示开屏
   */
  public static void show(final Activity activity, final ViewGroup container, final OWSplashAdListener owSplashAdListener, final long showTimeout) {
    // showTimeout is forwarded unchanged, with no range check here.
    TaskExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        SplashAdImpl.show(activity, container, owSplashAdListener, showTimeout);
      }
    });
  }

}
