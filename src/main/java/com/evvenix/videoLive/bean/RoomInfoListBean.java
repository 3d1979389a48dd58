package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;

/**
 * A live room's detail.
 */
public class RoomInfoListBean extends BaseBean {
    private RoomInfoBean data;

    public RoomInfoBean getData() {
        return data;
    }

    public void setData(RoomInfoBean data) {
        this.data = data;
    }
}
