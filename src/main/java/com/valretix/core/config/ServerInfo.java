/*
 * Keeps a copy of four values from the parsed aggregation config's server info: user type, bid ID,
 * config ID and package name. Only code in this package can create it, and the values have getters
 * but no setters.
 */
package com.valretix.core.config;

import com.valretix.core.bean.AggregationConfigParser;

/**
 * 聚合配置里的ServerInfo数据结构.
 */
public class ServerInfo {

    /**
     * 聚合配置里的用户类型.
     */
    private int userType;

    /**
     * 请求ID.
     */
    private String bidId;

    /**
     * 聚合配置唯一的标识ID.
     */
    private String configId;

    /**
     * 包名
     */
    private String packageName;

    /**
     * The source must be non-null, since each field is read directly from it.
     */
    ServerInfo(AggregationConfigParser.ServerInfo serverInfo) {
        this.userType = serverInfo.userType;
        this.bidId = serverInfo.bidId;
        this.configId = serverInfo.configId;
        this.packageName = serverInfo.packageName;
    }

    public String getBidId() {
        return bidId;
    }

    public String getConfigId() {
        return configId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUserType() {
        return userType;
    }

}
