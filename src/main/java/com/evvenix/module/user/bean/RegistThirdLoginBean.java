package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;

/**
 * Answer of user.registthirdpartinfo: the account made from the third-party info.
 */
public class RegistThirdLoginBean extends BaseBean {

    private UserBean.UserMasterBean data;

    public UserBean.UserMasterBean getData() {
        return data;
    }

    public void setData(UserBean.UserMasterBean data) {
        this.data = data;
    }
}
