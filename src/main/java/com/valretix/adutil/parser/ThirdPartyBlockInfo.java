package com.valretix.adutil.parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One of "thirdBlockList": the networks serving one of the app's blocks, prior and general. */
public class ThirdPartyBlockInfo {
    private String blockId;
    private List<PriorBlockConfig> prioritConfig;
    private List<BlockConfig> configs;

    public void decode(JSONObject json) {
        blockId = json.optString("blockId");
        JSONArray prior = json.optJSONArray("prioritConfig");
        if (prior != null) {
            prioritConfig = new ArrayList<>();
            for (int i = 0; i < prior.length(); i++) {
                JSONObject o = prior.optJSONObject(i);
                if (o != null) {
                    PriorBlockConfig c = new PriorBlockConfig();
                    c.decode(o);
                    c.index = o.optInt("index");
                    prioritConfig.add(c);
                }
            }
        }
        JSONArray general = json.optJSONArray("generalConfigs");
        if (general != null) {
            configs = new ArrayList<>();
            for (int i = 0; i < general.length(); i++) {
                JSONObject o = general.optJSONObject(i);
                if (o != null) {
                    BlockConfig c = new BlockConfig();
                    c.decode(o);
                    configs.add(c);
                }
            }
        }
    }

    public String getBlockId() {
        return blockId;
    }

    public List<PriorBlockConfig> getPrioritConfig() {
        return prioritConfig;
    }

    public List<BlockConfig> getConfigs() {
        return configs;
    }

    @Override
    public String toString() {
        return blockId + "{prior=" + prioritConfig + ", general=" + configs + "}";
    }

    /** A network serving the block, picked by weight (rate). */
    public static class BlockConfig {
        String thirdPartyName;
        String thirdPartyBlockId;
        double rate;
        int showNumber;
        int limitTime;
        int adsVersion;
        int index;

        void decode(JSONObject o) {
            thirdPartyName = o.optString("thirdPartyName");
            thirdPartyBlockId = o.optString("thirdPartyBlockId");
            rate = o.optDouble("rate", 0);
            showNumber = o.optInt("showNumber");
            limitTime = o.optInt("limitTime");
            adsVersion = o.optInt("adsVersion", 1);
        }

        public String getThirdPartyName() {
            return thirdPartyName;
        }

        public String getThirdPartyBlockId() {
            return thirdPartyBlockId;
        }

        public String getThirdBlockId() {
            return thirdPartyBlockId;
        }

        public double getRate() {
            return rate;
        }

        /** Daily show limit of this network on the block; 0 means none. */
        public int getShowNumber() {
            return showNumber;
        }

        public int getLimitTime() {
            return limitTime;
        }

        public int getAdsVersion() {
            return adsVersion;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public String toString() {
            return thirdPartyName + ":" + thirdPartyBlockId;
        }
    }

    /** A network tried before the general ones, in index order. */
    public static class PriorBlockConfig extends BlockConfig {
    }
}
