package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;

/**
 * Answer of the reward map request.
 */
public class GuessRewardMapListBean extends BaseBean {

    private GuessRewardMapBean data;

    public GuessRewardMapBean getData() {
        return data;
    }

    public void setData(GuessRewardMapBean data) {
        this.data = data;
    }
}
