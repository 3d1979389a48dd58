package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The live rooms that the user follows.
 */
public class FocusRoomsListBean extends BaseBean {
    private List<FocusRoomsDetailBean> data;

    public List<FocusRoomsDetailBean> getData() {
        return data;
    }

    public void setData(List<FocusRoomsDetailBean> data) {
        this.data = data;
    }
}
