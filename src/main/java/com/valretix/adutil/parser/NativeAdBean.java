package com.valretix.adutil.parser;

/** One native ad as a network delivered it. */
public class NativeAdBean {
    public String platformName;
    public String ourBlockId;
    public String iconUrl;
    public String imageUrl;
    public String title;
    public String desc;
    public String clickUrl;
    public String adId;
}
