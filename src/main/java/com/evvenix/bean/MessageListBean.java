package com.evvenix.bean;

import java.util.ArrayList;

public class MessageListBean extends BaseBean {

    private ArrayList<MessageBean> data;

    public ArrayList<MessageBean> getData() {
        return data;
    }

    public void setData(ArrayList<MessageBean> data) {
        this.data = data;
    }
}
