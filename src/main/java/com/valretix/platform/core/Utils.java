package com.valretix.platform.core;

/** Ids that tell network instances apart. */
public final class Utils {
    private Utils() {
    }

    /** "name|appKey|blockId", unique per network account and block. */
    public static String generateUniquePlatformId(String platformName, String appKey, String blockId) {
        return platformName + "|" + appKey + "|" + blockId;
    }

    /** "name|blockId", unique per network block. */
    public static String generateUniquePlatformKey(String platformName, String blockId) {
        return platformName + "|" + blockId;
    }
}
