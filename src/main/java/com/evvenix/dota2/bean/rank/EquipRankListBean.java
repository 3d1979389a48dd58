package com.evvenix.dota2.bean.rank;

import com.evvenix.bean.ListBean;
import java.util.ArrayList;
import java.util.List;

/** 装备排行 (rank.getitemlist, rank.getheroitems) */
public class EquipRankListBean extends ListBean {
    private ArrayList<EquipRankBean> data;
    private String max_1;
    private String max_2;
    private String item_use_count;

    public ArrayList<EquipRankBean> getData() {
        return data;
    }

    public void setData(ArrayList<EquipRankBean> data) {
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

    public String getItem_use_count() {
        return item_use_count;
    }

    public void setItem_use_count(String item_use_count) {
        this.item_use_count = item_use_count;
    }

    @Override
    public List getItemList() {
        return data;
    }
}
