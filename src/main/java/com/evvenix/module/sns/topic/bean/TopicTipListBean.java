package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;
import java.util.ArrayList;
import java.util.List;

public class TopicTipListBean extends ListBean {
    private ArrayList<TopicTip> data;

    public ArrayList<TopicTip> getData() {
        return data;
    }

    public void setData(ArrayList<TopicTip> data) {
        this.data = data;
    }

    public List getItemList() {
        return data;
    }
}
