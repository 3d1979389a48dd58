/*
 * Builds and caches the class loader used to reach SDK classes. On first use it copies the plugin
 * jar from assets into the app's private plugin directory if the jar is absent. It then either
 * reuses this class's own loader when HostCheck.isHost is true or wraps the jar in a
 * DexClassLoader. loadClass2 resolves names through that loader and returns null on failure.
 */
package mobi.oneway.export;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import mobi.oneway.export.env.AssetPaths;
import mobi.oneway.export.env.HostCheck;
import mobi.oneway.export.env.SdkContext;
import mobi.oneway.export.service.ErrorReporter;
import mobi.oneway.export.enums.PluginErrorType;
import mobi.oneway.export.util.ExceptionUtil;
import mobi.oneway.export.util.FileUtil2;
import mobi.oneway.export.util.Logger;

public class PluginLoader {

  /**
   * Cached once a usable loader exists, and null until then.
   */
  private static ClassLoader classLoader;

  /**
   * 加载class
   */
  public static Class loadClass2(String className) {
    // Returns null both when no loader could be built and when the class is not found.
    Class clz = null;
    try {
      ClassLoader loader = getClassLoader();
      if (loader != null) {
        clz = loader.loadClass(className);
      }
    } catch (ClassNotFoundException e) {
      // ignore
    }
    return clz;
  }

  /**
   * 获取ClassLoader
   */
  public static ClassLoader getClassLoader() {
    try {
      // The loader is built on the first call and reused by every later call once the jar exists.
      if (classLoader == null) {
        installPluginIfMissing();

        if (HostCheck.isHost()) {
          classLoader = PluginLoader.class.getClassLoader();
        } else {
          ClassLoader loader = new DexClassLoader(getPluginPath(), getOptimizedDirectory(), null,
              PluginLoader.class.getClassLoader());
          // If the jar is still absent, the loader is returned but not cached, so the next call
          // retries the copy from assets.
          if (!FileUtil2.exists(getPluginPath())) {
            return loader;
          }
          classLoader = loader;
        }
      }
      return classLoader;
    } catch (Exception e) {
      ErrorReporter.report(PluginErrorType.shell_error_classloader,
          ExceptionUtil.getStackTraceString(e));
      // Callers such as loadClass2 treat null as meaning no loader is available.
      return null;
    }
  }

  /**
   * 插件jar包的绝对路径
   */
  public static String getPluginPath() {
    // Without a context the path is empty, and FileUtil2.exists and DexClassLoader then receive
    // that empty path.
    if (SdkContext.getContext() != null) {
      return SdkContext.getContext().getDir("plugin", Context.MODE_PRIVATE).getPath() + File.separator + "OnewaySdk.jar";
    } else {
      return "";
    }
  }

  private static String getOptimizedDirectory() {
    if (SdkContext.getContext() != null) {
      return SdkContext.getContext().getDir("opt", Context.MODE_PRIVATE).getPath();
    } else {
      return "";
    }
  }

  /**
   * 插件jar包不存在时从assets复制
   */
  private static void installPluginIfMissing() {
    if (SdkContext.getContext() == null) {
      Logger.d("context is null,please invoke OnewaySdk.init method first");
      return;
    }
    // Copying is skipped when the jar already exists, so an existing file is never refreshed from
    // assets.
    if (FileUtil2.exists(getPluginPath())) {
      return;
    }

    String assetPath = AssetPaths.getAssetDir() + File.separator + AssetPaths.getPluginFileName();
    try {
      InputStream is = SdkContext.getContext().getAssets().open(assetPath);
      try {
        // The whole asset is read into memory before writing, so a read failure writes nothing.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
          out.write(buffer, 0, n);
        }
        FileUtil2.writeBytes(new File(getPluginPath()), out.toByteArray());
      } finally {
        is.close();
      }
    } catch (IOException e) {
      ErrorReporter.report(PluginErrorType.shell_error_assetsIo,
          ExceptionUtil.getStackTraceString(e));
    }
  }
}
