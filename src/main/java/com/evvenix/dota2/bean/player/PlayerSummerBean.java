package com.evvenix.dota2.bean.player;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

public class PlayerSummerBean extends BaseBean {
    private PlayerSummerMasterBean data;

    public PlayerSummerMasterBean getData() {
        return data;
    }

    public void setData(PlayerSummerMasterBean data) {
        this.data = data;
    }

    public static class PlayerSummerMasterBean {
        private String update_state;
        private String max_ser_win;
        private String max_ser_lose;
        private SummaryBaseBean summary;
        private ArrayList<MatchBriefBean> matches;
        private ArrayList<HeroUseBean> hero_used_info;
        private ArrayList<MaxValuesBean> max_values;

        public String getUpdate_state() {
            return update_state;
        }

        public void setUpdate_state(String update_state) {
            this.update_state = update_state;
        }

        public String getMax_ser_win() {
            return max_ser_win;
        }

        public void setMax_ser_win(String max_ser_win) {
            this.max_ser_win = max_ser_win;
        }

        public String getMax_ser_lose() {
            return max_ser_lose;
        }

        public void setMax_ser_lose(String max_ser_lose) {
            this.max_ser_lose = max_ser_lose;
        }

        public SummaryBaseBean getSummary() {
            return summary;
        }

        public void setSummary(SummaryBaseBean summary) {
            this.summary = summary;
        }

        public ArrayList<MatchBriefBean> getMatches() {
            return matches;
        }

        public void setMatches(ArrayList<MatchBriefBean> matches) {
            this.matches = matches;
        }

        public ArrayList<HeroUseBean> getHero_used_info() {
            return hero_used_info;
        }

        public void setHero_used_info(ArrayList<HeroUseBean> hero_used_info) {
            this.hero_used_info = hero_used_info;
        }

        public ArrayList<MaxValuesBean> getMax_values() {
            return max_values;
        }

        public void setMax_values(ArrayList<MaxValuesBean> max_values) {
            this.max_values = max_values;
        }
    }
}
