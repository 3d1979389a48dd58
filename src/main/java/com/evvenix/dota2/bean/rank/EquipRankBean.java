package com.evvenix.dota2.bean.rank;

import com.evvenix.bean.BaseBean;
import java.text.DecimalFormat;

public class EquipRankBean extends BaseBean {
    private int item_id;
    private String name_cn;
    private String pic_url;
    private String use_count;
    private String victories;
    private String kda;
    private String kills;
    private String econ_min;
    private String harm_min;

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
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
