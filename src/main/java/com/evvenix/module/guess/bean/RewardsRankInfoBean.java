package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;

/**
 * One row of the reward rank.
 */
public class RewardsRankInfoBean extends BaseBean {

    private String status;
    private String is_self;
    private String user_avatar;
    private String user_nickname;
    private String profit_base;
    private String rank;
    private String reward;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_self() {
        return is_self;
    }

    public void setIs_self(String is_self) {
        this.is_self = is_self;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getProfit_base() {
        return profit_base;
    }

    public void setProfit_base(String profit_base) {
        this.profit_base = profit_base;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }
}
