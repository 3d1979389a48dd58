package com.valretix.core.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The aggregation config response {ret, msg, data}, with data parsed into RealConfig.
 * Serializable so that it can be kept in the disk cache.
 */
public class AggregationConfigParser {
    public int ret;
    public String msg;
    public RealConfig data;

    /** Parses a response body; null when it is no JSON object. */
    public static AggregationConfigParser decode(String body) {
        try {
            JSONObject json = new JSONObject(body);
            AggregationConfigParser parser = new AggregationConfigParser();
            parser.ret = json.optInt("ret");
            parser.msg = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                parser.data = RealConfig.decode(data);
            }
            return parser;
        } catch (Exception e) {
            return null;
        }
    }

    private static String str(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key, null);
    }

    public static class RealConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        public ServerInfo serverInfo;
        public GlobalConfig globalConfig;
        public List<AppBlockInfo> appBlockIdList;
        public List<AppBlockConfig> thirdBlockList;
        public List<ThirdPartyAppInfo> thirdPartyAppInfo;

        static RealConfig decode(JSONObject data) {
            RealConfig c = new RealConfig();
            JSONObject si = data.optJSONObject("serverInfo");
            if (si != null) {
                c.serverInfo = new ServerInfo();
                c.serverInfo.userType = si.optInt("userType");
                c.serverInfo.bidId = str(si, "bidId");
                c.serverInfo.configId = str(si, "configId");
                c.serverInfo.packageName = str(si, "packageName");
            }
            JSONObject gc = data.optJSONObject("globalConfig");
            if (gc != null) {
                c.globalConfig = new GlobalConfig();
                c.globalConfig.supportNetworkType = gc.optInt("supportNetworkType", 1);
                c.globalConfig.lifeCycle = gc.optLong("lifeCycle");
                c.globalConfig.interval = gc.optInt("interval");
                c.globalConfig.templateUrl = str(gc, "templateUrl");
                c.globalConfig.templateShowTime = gc.optInt("templateShowTime");
            }
            JSONArray arr = data.optJSONArray("appBlockIdList");
            if (arr != null) {
                c.appBlockIdList = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.optJSONObject(i);
                    if (o == null) continue;
                    AppBlockInfo b = new AppBlockInfo();
                    b.ourBlockId = str(o, "ourBlockId");
                    b.rate = o.optDouble("rate", 1);
                    b.showLimitNumber = o.optInt("showLimitNumber");
                    c.appBlockIdList.add(b);
                }
            }
            arr = data.optJSONArray("thirdBlockList");
            if (arr != null) {
                c.thirdBlockList = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.optJSONObject(i);
                    if (o == null) continue;
                    AppBlockConfig b = new AppBlockConfig();
                    b.blockId = str(o, "blockId");
                    b.blockIdName = str(o, "blockIdName");
                    b.prioritConfig = blockConfigs(o.optJSONArray("prioritConfig"));
                    if (b.prioritConfig != null) {
                        for (BlockConfig prior : b.prioritConfig) prior.isPriorConfig = true;
                    }
                    b.generalConfigs = blockConfigs(o.optJSONArray("generalConfigs"));
                    c.thirdBlockList.add(b);
                }
            }
            arr = data.optJSONArray("thirdPartyAppInfo");
            if (arr != null) {
                c.thirdPartyAppInfo = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.optJSONObject(i);
                    if (o == null) continue;
                    ThirdPartyAppInfo t = new ThirdPartyAppInfo();
                    t.thirdPartyName = str(o, "thirdPartyName");
                    t.thirdPartyAppkey = str(o, "thirdPartyAppkey");
                    t.thirdPartyAppsecret = str(o, "thirdPartyAppsecret");
                    c.thirdPartyAppInfo.add(t);
                }
            }
            return c;
        }

        private static List<BlockConfig> blockConfigs(JSONArray arr) {
            if (arr == null) return null;
            List<BlockConfig> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o == null) continue;
                BlockConfig b = new BlockConfig();
                b.thirdPartyName = str(o, "thirdPartyName");
                b.thirdPartyBlockId = str(o, "thirdPartyBlockId");
                b.rate = o.optDouble("rate", 0);
                b.showNumber = o.optInt("showNumber");
                b.index = o.optInt("index");
                b.adsVersion = o.optInt("adsVersion", 1);
                b.extraInfos = str(o, "extraInfos");
                list.add(b);
            }
            return list;
        }

        @Override
        public String toString() {
            return "RealConfig{serverInfo=" + serverInfo + ", blocks=" + thirdBlockList + "}";
        }
    }

    public static class ServerInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int userType;
        public String bidId;
        public String configId;
        public String packageName;

        @Override
        public String toString() {
            return "configId=" + configId;
        }
    }

    public static class GlobalConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 1: any network; 0: WiFi only. */
        public int supportNetworkType = 1;
        /** Milliseconds the config stays fresh after lastModifiedTime. */
        public long lifeCycle;
        public long lastModifiedTime;
        public int interval;
        public String templateUrl;
        public int templateShowTime;
    }

    public static class AppBlockInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String ourBlockId;
        public double rate;
        public int showLimitNumber;
    }

    public static class AppBlockConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        public String blockId;
        public String blockIdName;
        public List<BlockConfig> prioritConfig;
        public List<BlockConfig> generalConfigs;

        @Override
        public String toString() {
            return blockId + "{prior=" + prioritConfig + ", general=" + generalConfigs + "}";
        }
    }

    public static class BlockConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        public String thirdPartyName;
        public String thirdPartyBlockId;
        public double rate;
        public int showNumber;
        public int index;
        public int adsVersion;
        public String extraInfos;
        /** True for the entries of a block's prior list. */
        public boolean isPriorConfig;
        public String appKey;
        public String appSecret;

        @Override
        public String toString() {
            return thirdPartyName + ":" + thirdPartyBlockId;
        }
    }

    public static class ThirdPartyAppInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String thirdPartyName;
        public String thirdPartyAppkey;
        public String thirdPartyAppsecret;
    }
}
