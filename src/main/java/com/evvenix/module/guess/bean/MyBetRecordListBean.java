package com.evvenix.module.guess.bean;

import com.evvenix.bean.ListBean;

import java.util.List;

/**
 * One page of the user's guess records.
 */
public class MyBetRecordListBean extends ListBean {

    private List<MyBetRecordBean> data;

    public List<MyBetRecordBean> getData() {
        return data;
    }

    public void setData(List<MyBetRecordBean> data) {
        this.data = data;
    }

    @Override
    public List<MyBetRecordBean> getItemList() {
        return data;
    }

    @Override
    public MyBetRecordBean getItem(int position) {
        return data.get(position);
    }
}
