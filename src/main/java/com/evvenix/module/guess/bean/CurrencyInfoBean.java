package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;

/**
 * Answer of the coin balance request.
 */
public class CurrencyInfoBean extends BaseBean {

    private CurrencyInfoDetailBean data;

    public CurrencyInfoDetailBean getData() {
        return data;
    }

    public void setData(CurrencyInfoDetailBean data) {
        this.data = data;
    }
}
