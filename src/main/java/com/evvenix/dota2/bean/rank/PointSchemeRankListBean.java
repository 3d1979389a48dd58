package com.evvenix.dota2.bean.rank;

import com.evvenix.bean.ListBean;
import java.util.ArrayList;
import java.util.List;

/** 加点排行 (rank.getheroskills) */
public class PointSchemeRankListBean extends ListBean {
    private ArrayList<PointSchemeRankBean> data;

    public ArrayList<PointSchemeRankBean> getData() {
        return data;
    }

    public void setData(ArrayList<PointSchemeRankBean> data) {
        this.data = data;
    }

    @Override
    public List getItemList() {
        return data;
    }
}
