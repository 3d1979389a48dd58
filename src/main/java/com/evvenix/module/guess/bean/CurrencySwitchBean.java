package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;

/**
 * Which coin the user's guesses use.
 */
public class CurrencySwitchBean extends BaseBean {

    private CurrencySwitchInfoBean data;

    public CurrencySwitchInfoBean getData() {
        return data;
    }

    public void setData(CurrencySwitchInfoBean data) {
        this.data = data;
    }

    /** "1" when the user's guesses use the A coin. */
    public static class CurrencySwitchInfoBean extends BaseBean {

        private String is_enabled_currency;

        public String getIs_enabled_currency() {
            return is_enabled_currency;
        }

        public void setIs_enabled_currency(String is_enabled_currency) {
            this.is_enabled_currency = is_enabled_currency;
        }
    }

}
