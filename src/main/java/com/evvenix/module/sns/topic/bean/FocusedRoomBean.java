package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

public class FocusedRoomBean extends BaseBean {
    private FocusedRoomInfoBean data;

    public FocusedRoomInfoBean getData() {
        return data;
    }

    public void setData(FocusedRoomInfoBean data) {
        this.data = data;
    }
}
