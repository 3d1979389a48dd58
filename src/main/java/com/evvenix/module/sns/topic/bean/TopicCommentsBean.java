package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;
import java.util.ArrayList;
import java.util.List;

public class TopicCommentsBean extends ListBean {
    private ArrayList<CommentBean> data;

    public ArrayList<CommentBean> getData() {
        return data;
    }

    public void setData(ArrayList<CommentBean> data) {
        this.data = data;
    }

    public List getItemList() {
        return data;
    }
}
