package com.evvenix.module.guess.bean;

import com.evvenix.bean.ListBean;

import java.util.List;

/**
 * One page of the past guessing periods.
 */
public class LastRewardListBean extends ListBean {

    private List<LastRewardBean> data;

    public List<LastRewardBean> getData() {
        return data;
    }

    public void setData(List<LastRewardBean> data) {
        this.data = data;
    }

    @Override
    public List<LastRewardBean> getItemList() {
        return data;
    }

    @Override
    public LastRewardBean getItem(int position) {
        return data.get(position);
    }
}
