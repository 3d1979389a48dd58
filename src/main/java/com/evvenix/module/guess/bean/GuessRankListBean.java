package com.evvenix.module.guess.bean;

import com.evvenix.bean.ListBean;

import java.util.List;

/**
 * One page of a guess's rank list, in the currency of the guess.
 */
public class GuessRankListBean extends ListBean {

    private List<GuessRankBean> data;
    private String currency_type;

    public List<GuessRankBean> getData() {
        return data;
    }

    public void setData(List<GuessRankBean> data) {
        this.data = data;
    }

    public String getCurrency_type() {
        return currency_type;
    }

    public void setCurrency_type(String currency_type) {
        this.currency_type = currency_type;
    }

    @Override
    public List<GuessRankBean> getItemList() {
        return data;
    }

    @Override
    public GuessRankBean getItem(int position) {
        return data.get(position);
    }
}
