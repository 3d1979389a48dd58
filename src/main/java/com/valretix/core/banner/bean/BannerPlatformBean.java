/*
 * Describes one ad platform's entry for a banner block, built by chained setters from server
 * config: its strategy type, third-party credentials and block ID, show limit, refresh interval,
 * load timeout, and either a probability (normal strategy) or a priority (prior strategy).
 * Probability and priority start at their illegal markers and are replaced only by positive
 * values.
 */
package com.valretix.core.banner.bean;

import com.valretix.core.banner.strategy.StrategyType;

/**
 * desc   : banner平台组信息
 */
public class BannerPlatformBean {

    /**
     * 该常量值表示不限制广告的展示次数。
     */
    public static final int SHOW_NO_LIMIT = 0;
    /**
     * Markers meaning that no valid probability or priority was set; a setter given zero or a
     * negative value leaves the field at these.
     */
    public static final double ILLEGAL_PROBABILITY = -1.0d;
    public static final int ILLEGAL_PRIORITY = -1;

    /**
     * The class does not override equals or hashCode, so a HashSet of these beans keeps two
     * entries even when their fields are identical.
     */
    private StrategyType type;
    private int interval;
    private int showLimit;
    private int timeoutLoading;
    private int adsVersion;
    private String thirdAppKey;
    private String thirdAppSecret;
    private String thirdName;
    private String thirdBlockId;
    private double probability = ILLEGAL_PROBABILITY;
    private int priority = ILLEGAL_PRIORITY;

    public int getAdsVersion() {
        return adsVersion;
    }

    public int getInterval() {
        return interval;
    }

    public int getPriority() {
        return priority;
    }

    public double getProbability() {
        return probability;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public String getThirdAppKey() {
        return thirdAppKey;
    }

    public String getThirdAppSecret() {
        return thirdAppSecret;
    }

    public String getThirdBlockId() {
        return thirdBlockId;
    }

    public String getThirdName() {
        return thirdName;
    }

    public int getTimeoutLoading() {
        return timeoutLoading;
    }

    public StrategyType getType() {
        return type;
    }

    public BannerPlatformBean setAdsVersion(int adsVersion) {
        this.adsVersion = adsVersion;
        return this;
    }

    public BannerPlatformBean setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /**
     * Returns nothing, unlike the other setters, so it cannot be chained; e.g. setPriority(0)
     * keeps priority at -1, while setPriority(2) stores 2.
     */
    public void setPriority(int priority) {
        if (priority > 0) {
            this.priority = priority;
        }
    }

    /**
     * Same rule as setPriority: setProbability(0.0) keeps -1.0, while setProbability(0.3) stores
     * 0.3.
     */
    public void setProbability(double probability) {
        if (probability > 0) {
            this.probability = probability;
        }
    }

    public BannerPlatformBean setShowLimit(int showLimit) {
        this.showLimit = showLimit;
        return this;
    }

    public BannerPlatformBean setThirdAppKey(String thirdAppKey) {
        this.thirdAppKey = thirdAppKey;
        return this;
    }

    public BannerPlatformBean setThirdAppSecret(String thirdAppSecret) {
        this.thirdAppSecret = thirdAppSecret;
        return this;
    }

    public BannerPlatformBean setThirdBlockId(String thirdBlockId) {
        this.thirdBlockId = thirdBlockId;
        return this;
    }

    public BannerPlatformBean setThirdName(String thirdName) {
        this.thirdName = thirdName;
        return this;
    }

    public BannerPlatformBean setTimeoutLoading(int timeoutLoading) {
        this.timeoutLoading = timeoutLoading;
        return this;
    }

    public BannerPlatformBean setType(StrategyType type) {
        this.type = type;
        return this;
    }

}
