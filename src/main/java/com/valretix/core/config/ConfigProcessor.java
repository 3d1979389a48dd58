package com.valretix.core.config;

import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;

import java.util.List;
import java.util.Map;

/**
 * The processor of the ads config.
 *
 * <p>
 *      The <it>configuration</it> here refers to basic configuration, application block ID
 *      list, third BlockList not including the algorithm configuration of eCPM and
 *      priority sorting.
 * </p>
 *
 */
public abstract class ConfigProcessor {

    /**
     * One ad type's config. Setters take lists while getters expose maps keyed by String; how
     * entries are keyed is left to subclasses. eCPM and priority ordering are not part of it.
     */
    public abstract Map<String,ThirdPartyBlockInfo> getThirdPartyBlockInfos();

    public abstract Map<String,AppBlockInfo> getAppBlockInfo();

    public abstract Map<String,ThirdPartyAppInfo> getThirdPartyAppInfo();

    public abstract AdData getAdData();

    public abstract void setAdData(AdData adData);

    public abstract com.valretix.adutil.parser.GlobalConfig getGlobalConfig();

    public abstract com.valretix.adutil.parser.ServerInfo getServerInfo();


    public abstract void setGlobalConfig(com.valretix.adutil.parser.GlobalConfig adData);

    public abstract void setServerInfo(com.valretix.adutil.parser.ServerInfo adData);

    /**
     * Set the <it>ThirdPartyBlockInfo</it> list.
     *
     * @param infoList Third BlockList info
     */
    public abstract void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> infoList);

    /**
     * Set the <it>AppBlockInfo</it> list.
     *
     * @param infoList App Block_Id list info
     */
    public abstract void setAppBlockInfos(List<AppBlockInfo> infoList);

    /**
     * Set the <it>ThirdPartyAppInfo</it> list.
     *
     * @param infoList Third App info list
     */
    public abstract void setThirdPartyAppInfos(List<ThirdPartyAppInfo> infoList);
}
