package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

public class BooleanBean extends BaseBean {
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
