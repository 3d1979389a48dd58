package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * Answer of the user item requests: how many of the item the user has left.
 */
public class UserPropBean extends BaseBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
