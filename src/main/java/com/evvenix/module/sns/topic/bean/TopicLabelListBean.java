package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

public class TopicLabelListBean extends BaseBean {
    private ArrayList<TopicLabelBean> data;

    public ArrayList<TopicLabelBean> getData() {
        return data;
    }

    public void setData(ArrayList<TopicLabelBean> data) {
        this.data = data;
    }
}
