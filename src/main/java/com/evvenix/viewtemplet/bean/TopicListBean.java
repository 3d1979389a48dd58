package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

/**
 * One page of a subject's topics.
 */
public class TopicListBean extends BaseBean {
    private ArrayList<TopicBean> data;

    public ArrayList<TopicBean> getData() {
        return data;
    }

    public void setData(ArrayList<TopicBean> data) {
        this.data = data;
    }
}
