package com.evvenix.bean;

import java.io.Serializable;

/**
 * Base of the API answers {code, message, data}; "200" means success. params and arg1 carry a
 * request's own values back to its listener.
 */
public class BaseBean implements Serializable {

    private String code;
    private Object params;
    private String arg1;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }
}
