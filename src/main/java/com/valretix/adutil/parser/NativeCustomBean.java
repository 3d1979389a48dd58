package com.valretix.adutil.parser;

/**
 * A native ad dressed for the HTML interstitial template: the ad, the unpacked template folder and
 * the template's extra values (display time, score, action text).
 */
public class NativeCustomBean {
    public final String ourBlockId;
    public final NativeAdBean nativeAdBean;
    public final String htmlPath;
    public final String time;
    public final String score;
    public final String action;

    public NativeCustomBean(String ourBlockId, NativeAdBean nativeAdBean, String htmlPath, String time,
                            String score, String action) {
        this.ourBlockId = ourBlockId;
        this.nativeAdBean = nativeAdBean;
        this.htmlPath = htmlPath;
        this.time = time;
        this.score = score;
        this.action = action;
    }
}
