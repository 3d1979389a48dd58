package com.evvenix.dota2.bean.rank;

import com.evvenix.bean.BaseBean;
import java.text.DecimalFormat;

public class HeroRankBean extends BaseBean {
    private int hero_id;
    private String name_cn;
    private String pic_url;
    private String use_count;
    private String victories;
    private String kda;
    private String kills;
    private String econ_min;
    private String harm_min;
    private String match_rate;
    private String restrain_rate;
    private String restrained_rate;
    private String fit_rate;
    private String improper_rate;

    public int getHero_id() {
        return hero_id;
    }

    public void setHero_id(int hero_id) {
        this.hero_id = hero_id;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getUse_count() {
        return use_count;
    }

    public void setUse_count(String use_count) {
        this.use_count = use_count;
    }

    public String getVictories() {
        return victories;
    }

    public void setVictories(String victories) {
        this.victories = victories;
    }

    public String getKda() {
        return kda;
    }

    public void setKda(String kda) {
        this.kda = kda;
    }

    public String getKills() {
        return kills;
    }

    public void setKills(String kills) {
        this.kills = kills;
    }

    public String getEcon_min() {
        return econ_min;
    }

    public void setEcon_min(String econ_min) {
        this.econ_min = econ_min;
    }

    public String getHarm_min() {
        return harm_min;
    }

    public void setHarm_min(String harm_min) {
        this.harm_min = harm_min;
    }

    public String getMatch_rate() {
        return match_rate;
    }

    public void setMatch_rate(String match_rate) {
        this.match_rate = match_rate;
    }

    public String getRestrain_rate() {
        return restrain_rate;
    }

    public void setRestrain_rate(String restrain_rate) {
        this.restrain_rate = restrain_rate;
    }

    public String getRestrained_rate() {
        return restrained_rate;
    }

    public void setRestrained_rate(String restrained_rate) {
        this.restrained_rate = restrained_rate;
    }

    public String getFit_rate() {
        return fit_rate;
    }

    public void setFit_rate(String fit_rate) {
        this.fit_rate = fit_rate;
    }

    public String getImproper_rate() {
        return improper_rate;
    }

    public void setImproper_rate(String improper_rate) {
        this.improper_rate = improper_rate;
    }

    /**
     * use_count as a percentage of total / scale (scale 10 when total counts every hero of a
     * match), in the given format with a "%" sign; "0%" when total is missing or not above 0.
     */
    public String getUseRate(String total, DecimalFormat format, int scale) {
        try {
            float all = Float.parseFloat(total) / scale;
            if (all > 0) {
                return format.format(Float.parseFloat(use_count) * 100 / all) + "%";
            }
        } catch (Exception e) {
        }
        return "0%";
    }
}
