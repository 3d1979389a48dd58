package com.evvenix.dota2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvenix.dota2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "youyiMartket";
  public static final int VERSION_CODE = 200300;
  public static final String VERSION_NAME = "2.3.0";
  // Fields from build type: release
  public static final boolean ENABLE_STAT = false;
}
