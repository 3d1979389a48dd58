package com.valretix.core.config;

import com.valretix.core.bean.AggregationConfigParser;

/**
 * The global part of an effective aggregation config.
 */
public class GlobalConfig {
    private final int supportNetworkType;
    private final String templateUrl;
    private final int templateShowTime;

    GlobalConfig(AggregationConfigParser.GlobalConfig config) {
        this.supportNetworkType = config.supportNetworkType;
        this.templateUrl = config.templateUrl;
        this.templateShowTime = config.templateShowTime;
    }

    /** 1: any network; 0: WiFi only. */
    public int getSupportNetworkType() {
        return supportNetworkType;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public int getTemplateShowTime() {
        return templateShowTime;
    }
}
