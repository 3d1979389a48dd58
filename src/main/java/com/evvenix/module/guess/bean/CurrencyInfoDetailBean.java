package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;

/**
 * Balances of the two coins.
 */
public class CurrencyInfoDetailBean extends BaseBean {

    private String a_coins;
    private String b_coins;

    public String getA_coins() {
        return a_coins;
    }

    public void setA_coins(String a_coins) {
        this.a_coins = a_coins;
    }

    public String getB_coins() {
        return b_coins;
    }

    public void setB_coins(String b_coins) {
        this.b_coins = b_coins;
    }
}
