package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * Answer of the verify code request for a third-party account.
 */
public class ThirdLoginEggBean extends BaseBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
