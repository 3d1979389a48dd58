/*
 * Holds fixed build constants for a release build of this library: the debug flag is off, the
 * flavor is empty, and there are an application id, a build type, a version code and version
 * strings.
 */
package com.evvenix.corelib;

/**
 * 构建信息
 */
public final class BuildInfo {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.evvenix.corelib";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 3;

    public static final String LIB_VERSION = "0.0.3";

    public static final String SDK_VERSION = "1.7.3";

    public static final String CONFIG_VERSION = "1.4.0";
}
