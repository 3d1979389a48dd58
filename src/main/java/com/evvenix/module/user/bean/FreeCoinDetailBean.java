package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * One free-coin offer: its id (sent to freegains.get), its text and its reward.
 */
public class FreeCoinDetailBean extends BaseBean {

    private String id;
    private String title;
    private String reward;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }
}
