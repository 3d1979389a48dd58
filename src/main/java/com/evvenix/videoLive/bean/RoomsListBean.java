package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * One page of live rooms.
 */
public class RoomsListBean extends BaseBean {
    private List<RoomsListDetailBean> data;

    public List<RoomsListDetailBean> getData() {
        return data;
    }

    public void setData(List<RoomsListDetailBean> data) {
        this.data = data;
    }
}
