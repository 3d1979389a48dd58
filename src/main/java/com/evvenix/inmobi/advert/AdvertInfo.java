/*
 * Plain bean for one advert entry: an id, a link, an image, a label with its colour, a category, a
 * title and subtitle, plus a map of named tag lists.
 */
package com.evvenix.inmobi.advert;

import com.evvenix.bean.BaseBean;

import java.util.Map;

/**
 * Only getters and setters; it holds no logic and checks no values, so unset fields read as null.
 */
public class AdvertInfo extends BaseBean {
    private String id;
    private String url;//跳转链接
    private String imageUrl;//图片链接
    private String label;//标签
    private String color;//标签颜色
    private String category;//广告类别
    private String title;
    private String subtitle;

    /**
     * Keyed by name; each value is an AdvertTags wrapping a list of strings. Null until set.
     */
    private Map<String, AdvertTags> params;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Map<String, AdvertTags> getParams() {
        return params;
    }

    public void setParams(Map<String, AdvertTags> params) {
        this.params = params;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
