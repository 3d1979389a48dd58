package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;
import java.util.ArrayList;
import java.util.List;

public class TopicListBean extends ListBean {
    private ArrayList<TopicBean> data;

    public ArrayList<TopicBean> getData() {
        return data;
    }

    public void setData(ArrayList<TopicBean> data) {
        this.data = data;
    }

    public List getItemList() {
        return data;
    }

    public TopicBean getItem(int position) {
        return data.get(position);
    }
}
