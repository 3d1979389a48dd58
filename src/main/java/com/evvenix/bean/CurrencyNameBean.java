package com.evvenix.bean;

import java.io.Serializable;

/**
 * The names of the two currencies, a and b.
 */
public class CurrencyNameBean extends BaseBean {

    private CurrencyNameDataBean data;

    public CurrencyNameDataBean getData() {
        return data;
    }

    public void setData(CurrencyNameDataBean data) {
        this.data = data;
    }

    public static class CurrencyNameDataBean implements Serializable {

        private String a;
        private String b;

        public String getA() {
            return a;
        }

        public void setA(String a) {
            this.a = a;
        }

        public String getB() {
            return b;
        }

        public void setB(String b) {
            this.b = b;
        }
    }
}
