package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;

/**
 * Answer of a third-party login for an account that is not made yet.
 */
public class ThirdLoginBean extends BaseBean {

    private ThirdLoginData data;

    public ThirdLoginData getData() {
        return data;
    }

    public void setData(ThirdLoginData data) {
        this.data = data;
    }

    /** 1 when the third-party nickname may be kept as it is. */
    public static class ThirdLoginData implements Serializable {

        private int nickEnable;

        public int getNickEnable() {
            return nickEnable;
        }

        public void setNickEnable(int nickEnable) {
            this.nickEnable = nickEnable;
        }
    }

}
