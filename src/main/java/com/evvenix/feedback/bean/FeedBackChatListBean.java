package com.evvenix.feedback.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * One page of a feedback conversation; list_size is the number of messages in all.
 */
public class FeedBackChatListBean extends BaseBean {
    private List<FeedBackChatBean> data;
    private int list_size;

    public List<FeedBackChatBean> getData() {
        return data;
    }

    public void setData(List<FeedBackChatBean> data) {
        this.data = data;
    }

    public int getList_size() {
        return list_size;
    }

    public void setList_size(int list_size) {
        this.list_size = list_size;
    }
}
