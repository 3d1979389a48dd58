package com.evvenix.dota2.bean.rank;

import com.evvenix.bean.ListBean;
import java.util.ArrayList;
import java.util.List;

/** 英雄排行 (rank.getherolist, rank.getherocompare, rank.getitemhero) */
public class HeroRankListBean extends ListBean {
    private ArrayList<HeroRankBean> data;
    private String max_1;
    private String max_2;
    private String use_all_count;

    public ArrayList<HeroRankBean> getData() {
        return data;
    }

    public void setData(ArrayList<HeroRankBean> data) {
        this.data = data;
    }

    public String getMax_1() {
        return max_1;
    }

    public void setMax_1(String max_1) {
        this.max_1 = max_1;
    }

    public String getMax_2() {
        return max_2;
    }

    public void setMax_2(String max_2) {
        this.max_2 = max_2;
    }

    public String getUse_all_count() {
        return use_all_count;
    }

    public void setUse_all_count(String use_all_count) {
        this.use_all_count = use_all_count;
    }

    @Override
    public List getItemList() {
        return data;
    }
}
