package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * An answer whose data is a text.
 */
public class StringBean extends BaseBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
