package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * Answer of a game binding: true when the server took it.
 */
public class BindGameOkBean extends BaseBean {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
