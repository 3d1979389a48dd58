package com.evvenix.dota2.bean.player;

import com.evvenix.bean.BaseBean;

public class PowerStatusBean extends BaseBean {
    private PowerStatusDataBean data;

    public PowerStatusDataBean getData() {
        return data;
    }

    public void setData(PowerStatusDataBean data) {
        this.data = data;
    }

    public static class PowerStatusDataBean {
        private PowerStatusMasterBean power_stats;

        public PowerStatusMasterBean getPower_stats() {
            return power_stats;
        }

        public void setPower_stats(PowerStatusMasterBean power_stats) {
            this.power_stats = power_stats;
        }
    }

    public static class PowerStatusMasterBean {
        private String pv_all;
        private String pv_assists;
        private String pv_fight_rate;
        private String pv_gold;
        private String pv_tower_damage;

        public String getPv_all() {
            return pv_all;
        }

        public void setPv_all(String pv_all) {
            this.pv_all = pv_all;
        }

        public String getPv_assists() {
            return pv_assists;
        }

        public void setPv_assists(String pv_assists) {
            this.pv_assists = pv_assists;
        }

        public String getPv_fight_rate() {
            return pv_fight_rate;
        }

        public void setPv_fight_rate(String pv_fight_rate) {
            this.pv_fight_rate = pv_fight_rate;
        }

        public String getPv_gold() {
            return pv_gold;
        }

        public void setPv_gold(String pv_gold) {
            this.pv_gold = pv_gold;
        }

        public String getPv_tower_damage() {
            return pv_tower_damage;
        }

        public void setPv_tower_damage(String pv_tower_damage) {
            this.pv_tower_damage = pv_tower_damage;
        }
    }
}
