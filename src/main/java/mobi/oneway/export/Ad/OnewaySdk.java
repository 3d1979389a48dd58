/*
 * Entry point that wires up the SDK. init stores the application context and starts PluginManager.
 * configure then records the publish id, starts TaskExecutor and a ConfigThread, and queues
 * SdkCore.configure. init must come first because PluginLoader reads the context from SdkContext.
 * The query and debug methods delegate to SdkCore.
 */
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.content.Context;

import com.didi.virtualapk.PluginManager;

import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.export.core.SdkCore;
import mobi.oneway.export.env.SdkContext;
import mobi.oneway.export.service.ConfigThread;
import mobi.oneway.export.service.TaskExecutor;
import mobi.oneway.export.util.Logger;

/**
 * OnewaySdk入口类
 */
public class OnewaySdk {

  /**
   * Lets only the first configure call proceed, even when calls come from several threads.
   */
  private static AtomicBoolean isConfigure = new AtomicBoolean(false);

  /**
   * 初始化，保存ApplicationContext并初始化PluginManager
   */
  public static void init(Context context) {
    if (context == null) {
      Logger.d("OnewaySdk.init paramter context must not be null");
      return;
    }
    // SdkContext keeps the application context even when an Activity is passed in.
    SdkContext.setContext(context.getApplicationContext());
    PluginManager.getInstance(context.getApplicationContext()).init();
  }

  /**
   * SDK配置，只能调用一次
   */
  public static void configure(final Activity context, final String publishId) {
    if (!isConfigure.compareAndSet(false, true)) {
      Logger.d("config method has been called");
      return;
    }
    if (context == null) {
      Logger.d("Activity must not be null");
      return;
    }
    SdkContext.setPublishId(publishId);
    // TaskExecutor is initialised before the execute call below queues SdkCore.configure.
    TaskExecutor.getInstance().init();
    new ConfigThread(publishId).start();
    TaskExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        SdkCore.configure(context, publishId);
      }
    });
  }

  /**
   * 返回当前sdk版本号
   */
  public static String getVersion() {
    return SdkCore.getVersion();
  }

  /**
   * 判断sdk是否已经完成配置
   */
  public static boolean isConfigured() {
    return SdkCore.isConfigured();
  }

  /**
   * 判断当前设备是否支持此sdk
   */
  public static boolean isSupported() {
    return SdkCore.isSupported();
  }

  /**
   * 判断调试模式
   */
  public static boolean isDebugMode() {
    return SdkCore.isDebugMode();
  }

  /** 调试模式 **/
  public static void setDebugMode(boolean debugmode) {
    // Sets both the Logger flag and SdkCore's flag, and isDebugMode reads the latter.
    Logger.setDebugMode(debugmode);
    SdkCore.setDebugMode(debugmode);
  }
}
