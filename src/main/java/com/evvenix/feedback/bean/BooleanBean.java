package com.evvenix.feedback.bean;

import com.evvenix.bean.BaseBean;

/**
 * A yes or no reply of the feedback server.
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
