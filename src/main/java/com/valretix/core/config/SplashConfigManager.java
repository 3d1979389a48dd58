/*
 * Stores only what the splash flow needs from the processed config: the ad data and the server
 * info. Every other getter returns null and every other setter does nothing, so callers asking for
 * block, provider or global data get null.
 */
package com.valretix.core.config;

import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;

import java.util.List;
import java.util.Map;

public class SplashConfigManager extends ConfigProcessor {
    private static final String TAG = "ValretixAds_SplashConfigManager";
    /**
     * 远程配置的广告数据
     */
    public  AdData adData;

    /**广告服务商信息*/
    private com.valretix.adutil.parser.ServerInfo mServerInfo;

    @Override
    public AdData getAdData() {
        return adData;
    }

    @Override
    public Map<String, AppBlockInfo> getAppBlockInfo() {
        return null;
    }

    @Override
    public com.valretix.adutil.parser.GlobalConfig getGlobalConfig() {
        return null;
    }

    @Override
    public com.valretix.adutil.parser.ServerInfo getServerInfo() {
        return mServerInfo;
    }

    @Override
    public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
        return null;
    }

    @Override
    public Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
        return null;
    }

    @Override
    public void setAdData(AdData adData) {
        // Null is ignored, keeping the previous ad data.
        if (adData != null) {
            this.adData = adData;
        }
    }

    @Override
    public void setAppBlockInfos(List<AppBlockInfo> blockInfo) {

    }

    @Override
    public void setGlobalConfig(com.valretix.adutil.parser.GlobalConfig config) {

    }

    @Override
    public void setServerInfo(com.valretix.adutil.parser.ServerInfo serverInfo) {
        // Only the first non-null server info is kept; later calls are ignored.
        if (serverInfo != null && mServerInfo == null) {
            mServerInfo = serverInfo;
        }
    }

    @Override
    public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> thirdPartyAppInfos) {

    }

    @Override
    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> thirdPartyBlockInfos) {

    }

}
