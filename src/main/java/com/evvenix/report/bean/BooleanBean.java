package com.evvenix.report.bean;

import com.evvenix.bean.BaseBean;

/**
 * A report's answer: {"code":..., "data":true|false}.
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
