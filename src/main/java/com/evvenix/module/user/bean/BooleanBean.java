package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * An answer whose data is a yes or no.
 */
public class BooleanBean extends BaseBean {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
