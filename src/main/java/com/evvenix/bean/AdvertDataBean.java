package com.evvenix.bean;

/**
 * The "ad.list" answer.
 */
public class AdvertDataBean extends BaseBean {

    private AdvertListBean data;

    public AdvertListBean getData() {
        return data;
    }

    public void setData(AdvertListBean data) {
        this.data = data;
    }
}
