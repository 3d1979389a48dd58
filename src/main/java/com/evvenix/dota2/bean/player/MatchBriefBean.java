package com.evvenix.dota2.bean.player;

import com.evvenix.bean.BaseBean;

public class MatchBriefBean extends BaseBean {
    private String match_id;
    private String finish_time;
    private String game_mode_desc;
    private String win;
    private String k;
    private String d;
    private String a;
    private HeroUseBean.HeroInfoBean hero_info;

    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public String getGame_mode_desc() {
        return game_mode_desc;
    }

    public void setGame_mode_desc(String game_mode_desc) {
        this.game_mode_desc = game_mode_desc;
    }

    public String getWin() {
        return win;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public HeroUseBean.HeroInfoBean getHero_info() {
        return hero_info;
    }

    public void setHero_info(HeroUseBean.HeroInfoBean hero_info) {
        this.hero_info = hero_info;
    }
}
