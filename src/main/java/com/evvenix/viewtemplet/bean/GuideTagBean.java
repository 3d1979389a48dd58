package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

/**
 * The guide tags' reply; code "200" is success.
 */
public class GuideTagBean extends BaseBean {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
