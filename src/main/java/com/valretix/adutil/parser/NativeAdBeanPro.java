package com.valretix.adutil.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A native ad as handed to the host app: all its images, rating and button text. */
public class NativeAdBeanPro implements Cloneable {
    public String platformName;
    public String ourBlockId;
    public String iconUrl;
    public List<String> imageUrl = new ArrayList<>();
    public String title;
    public String desc;
    public String clickUrl;
    public String adId;
    public float score;
    public String actionText;

    /** Takes the fields of a network's native ad. */
    public void exchange(NativeAdBean bean) {
        platformName = bean.platformName;
        ourBlockId = bean.ourBlockId;
        iconUrl = bean.iconUrl;
        imageUrl = bean.imageUrl == null ? new ArrayList<String>() : new ArrayList<>(Collections.singletonList(bean.imageUrl));
        title = bean.title;
        desc = bean.desc;
        clickUrl = bean.clickUrl;
        adId = bean.adId;
    }

    @Override
    public NativeAdBeanPro clone() throws CloneNotSupportedException {
        NativeAdBeanPro copy = (NativeAdBeanPro) super.clone();
        copy.imageUrl = new ArrayList<>(imageUrl);
        return copy;
    }
}
