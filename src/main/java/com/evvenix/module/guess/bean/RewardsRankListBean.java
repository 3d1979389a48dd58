package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;

/**
 * Answer of the reward rank request.
 */
public class RewardsRankListBean extends BaseBean {

    private RewardsRankBean data;

    public RewardsRankBean getData() {
        return data;
    }

    public void setData(RewardsRankBean data) {
        this.data = data;
    }
}
