package com.evvenix.dota2.bean.player;

import com.evvenix.bean.BaseBean;

public class MaxValuesBean extends BaseBean {
    private String match_id;
    private String max_type;
    private String max_value;
    private String win;
    private HeroUseBean.HeroInfoBean hero_info;

    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public String getMax_type() {
        return max_type;
    }

    public void setMax_type(String max_type) {
        this.max_type = max_type;
    }

    public String getMax_value() {
        return max_value;
    }

    public void setMax_value(String max_value) {
        this.max_value = max_value;
    }

    public String getWin() {
        return win;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public HeroUseBean.HeroInfoBean getHero_info() {
        return hero_info;
    }

    public void setHero_info(HeroUseBean.HeroInfoBean hero_info) {
        this.hero_info = hero_info;
    }
}
