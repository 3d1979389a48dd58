package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;

/**
 * Whether the user follows a room: data "1" yes, "0" no.
 */
public class FocusStateBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
