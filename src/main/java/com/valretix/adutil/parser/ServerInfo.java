package com.valretix.adutil.parser;

import org.json.JSONObject;

/** "serverInfo" of a config response. */
public class ServerInfo {
    private int userType;
    private String bidId;
    private String configId;
    private String packageName;

    public void decode(JSONObject json) {
        userType = json.optInt("userType");
        bidId = json.optString("bidId");
        configId = json.optString("configId");
        packageName = json.optString("packageName");
    }

    public int getUserType() {
        return userType;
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
}
