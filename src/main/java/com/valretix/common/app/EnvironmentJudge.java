package com.valretix.common.app;

import com.valretix.ValretixAdsConfig;
import com.valretix.common.utils.LogUtil;

/**
 * Applies the environment the SDK runs in: the server hosts (settings) and the developer tool.
 */
public final class EnvironmentJudge {
    /** System property naming the config server base url (ending with "/"). */
    public static final String PROP_CONFIG_HOST = "valretix.config.host";
    /** System property naming the stat server base url (ending with "/"). */
    public static final String PROP_STAT_HOST = "valretix.stat.host";

    private EnvironmentJudge() {
    }

    /** Points the hosts at the servers that the settings name, when they name one. */
    public static void environmentChange() {
        String config = System.getProperty(PROP_CONFIG_HOST);
        String stat = System.getProperty(PROP_STAT_HOST);
        if (config != null && config.length() > 0) ValretixAdsConfig.CONFIG_HOST = config;
        if (stat != null && stat.length() > 0) ValretixAdsConfig.STAT_HOST = stat;
        LogUtil.d("ValretixAds_EnvironmentJudge", "hosts: " + ValretixAdsConfig.CONFIG_HOST + ", " + ValretixAdsConfig.STAT_HOST);
    }

    /** In developer mode, tells the config observers (the checker tool) to start. */
    public static void checkDeveloperTool() {
        if (ValretixAdsConfig.DEV_MODE_2) {
            ValretixAdsConfig.notifyConfigChange(ValretixAdsConfig.CHANGE_DEV);
        }
    }
}
