package com.evvenix.dota2.bean.player;

import com.evvenix.bean.BaseBean;

public class MatchDataBean extends BaseBean {
    private MatchListBean data;

    public MatchListBean getData() {
        return data;
    }

    public void setData(MatchListBean data) {
        this.data = data;
    }
}
