package mobi.oneway.export;

public final class BuildConfig {
  public static final boolean isDebug = false;
  public static final String applicationId = "mobi.oneway.export";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 234;
  public static final String versionName = "2.3.4";
}
