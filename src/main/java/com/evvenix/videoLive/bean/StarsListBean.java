package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The star anchors.
 */
public class StarsListBean extends BaseBean {
    private List<StarsListDetailBean> data;

    public List<StarsListDetailBean> getData() {
        return data;
    }

    public void setData(List<StarsListDetailBean> data) {
        this.data = data;
    }
}
