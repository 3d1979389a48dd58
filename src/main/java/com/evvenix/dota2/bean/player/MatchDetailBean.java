package com.evvenix.dota2.bean.player;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

/** 比赛详情 */
public class MatchDetailBean extends BaseBean {
    private MatchDetailMasterBean data;

    public MatchDetailMasterBean getData() {
        return data;
    }

    public void setData(MatchDetailMasterBean data) {
        this.data = data;
    }

    public static class MatchDetailMasterBean {
        private String game_mode_desc;
        private String finish_time;
        private String duration;
        private String time_cost;
        private String radiant_win;
        private CampSumBean radiant_sum;
        private CampSumBean dire_sum;
        private ArrayList<HeroMatchBean> radiant;
        private ArrayList<HeroMatchBean> dire;

        public String getGame_mode_desc() {
            return game_mode_desc;
        }

        public void setGame_mode_desc(String game_mode_desc) {
            this.game_mode_desc = game_mode_desc;
        }

        public String getFinish_time() {
            return finish_time;
        }

        public void setFinish_time(String finish_time) {
            this.finish_time = finish_time;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getTime_cost() {
            return time_cost;
        }

        public void setTime_cost(String time_cost) {
            this.time_cost = time_cost;
        }

        public String getRadiant_win() {
            return radiant_win;
        }

        public void setRadiant_win(String radiant_win) {
            this.radiant_win = radiant_win;
        }

        public CampSumBean getRadiant_sum() {
            return radiant_sum;
        }

        public void setRadiant_sum(CampSumBean radiant_sum) {
            this.radiant_sum = radiant_sum;
        }

        public CampSumBean getDire_sum() {
            return dire_sum;
        }

        public void setDire_sum(CampSumBean dire_sum) {
            this.dire_sum = dire_sum;
        }

        public ArrayList<HeroMatchBean> getRadiant() {
            return radiant;
        }

        public void setRadiant(ArrayList<HeroMatchBean> radiant) {
            this.radiant = radiant;
        }

        public ArrayList<HeroMatchBean> getDire() {
            return dire;
        }

        public void setDire(ArrayList<HeroMatchBean> dire) {
            this.dire = dire;
        }
    }

    public static class HeroMatchBean {
        private HeroUseBean.HeroInfoBean hero_info;
        private AccountBaseBean account_info;
        private String level;
        private String kills;
        private String deaths;
        private String assists;
        private String kda;
        private String last_hits;
        private String denies;
        private String gold_per_min;
        private String xp_per_min;
        private String hero_damage;
        private String hero_healing;
        private String tower_damage;
        private String damage_rate;
        private String fight_rate;
        private String kills_king;
        private String deaths_king;
        private String assists_king;
        private String gold_king;
        private String fight_rate_king;
        private String last_hits_king;
        private String hero_damage_king;
        private String tower_damage_king;
        private String mvp;
        private ArrayList<String> items;
        private ArrayList<String> skill_seq;

        public HeroUseBean.HeroInfoBean getHero_info() {
            return hero_info;
        }

        public void setHero_info(HeroUseBean.HeroInfoBean hero_info) {
            this.hero_info = hero_info;
        }

        public AccountBaseBean getAccount_info() {
            return account_info;
        }

        public void setAccount_info(AccountBaseBean account_info) {
            this.account_info = account_info;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getKills() {
            return kills;
        }

        public void setKills(String kills) {
            this.kills = kills;
        }

        public String getDeaths() {
            return deaths;
        }

        public void setDeaths(String deaths) {
            this.deaths = deaths;
        }

        public String getAssists() {
            return assists;
        }

        public void setAssists(String assists) {
            this.assists = assists;
        }

        public String getKda() {
            return kda;
        }

        public void setKda(String kda) {
            this.kda = kda;
        }

        public String getLast_hits() {
            return last_hits;
        }

        public void setLast_hits(String last_hits) {
            this.last_hits = last_hits;
        }

        public String getDenies() {
            return denies;
        }

        public void setDenies(String denies) {
            this.denies = denies;
        }

        public String getGold_per_min() {
            return gold_per_min;
        }

        public void setGold_per_min(String gold_per_min) {
            this.gold_per_min = gold_per_min;
        }

        public String getXp_per_min() {
            return xp_per_min;
        }

        public void setXp_per_min(String xp_per_min) {
            this.xp_per_min = xp_per_min;
        }

        public String getHero_damage() {
            return hero_damage;
        }

        public void setHero_damage(String hero_damage) {
            this.hero_damage = hero_damage;
        }

        public String getHero_healing() {
            return hero_healing;
        }

        public void setHero_healing(String hero_healing) {
            this.hero_healing = hero_healing;
        }

        public String getTower_damage() {
            return tower_damage;
        }

        public void setTower_damage(String tower_damage) {
            this.tower_damage = tower_damage;
        }

        public String getDamage_rate() {
            return damage_rate;
        }

        public void setDamage_rate(String damage_rate) {
            this.damage_rate = damage_rate;
        }

        public String getFight_rate() {
            return fight_rate;
        }

        public void setFight_rate(String fight_rate) {
            this.fight_rate = fight_rate;
        }

        public String getKills_king() {
            return kills_king;
        }

        public void setKills_king(String kills_king) {
            this.kills_king = kills_king;
        }

        public String getDeaths_king() {
            return deaths_king;
        }

        public void setDeaths_king(String deaths_king) {
            this.deaths_king = deaths_king;
        }

        public String getAssists_king() {
            return assists_king;
        }

        public void setAssists_king(String assists_king) {
            this.assists_king = assists_king;
        }

        public String getGold_king() {
            return gold_king;
        }

        public void setGold_king(String gold_king) {
            this.gold_king = gold_king;
        }

        public String getFight_rate_king() {
            return fight_rate_king;
        }

        public void setFight_rate_king(String fight_rate_king) {
            this.fight_rate_king = fight_rate_king;
        }

        public String getLast_hits_king() {
            return last_hits_king;
        }

        public void setLast_hits_king(String last_hits_king) {
            this.last_hits_king = last_hits_king;
        }

        public String getHero_damage_king() {
            return hero_damage_king;
        }

        public void setHero_damage_king(String hero_damage_king) {
            this.hero_damage_king = hero_damage_king;
        }

        public String getTower_damage_king() {
            return tower_damage_king;
        }

        public void setTower_damage_king(String tower_damage_king) {
            this.tower_damage_king = tower_damage_king;
        }

        public String getMvp() {
            return mvp;
        }

        public void setMvp(String mvp) {
            this.mvp = mvp;
        }

        public ArrayList<String> getItems() {
            return items;
        }

        public void setItems(ArrayList<String> items) {
            this.items = items;
        }

        public ArrayList<String> getSkill_seq() {
            return skill_seq;
        }

        public void setSkill_seq(ArrayList<String> skill_seq) {
            this.skill_seq = skill_seq;
        }
    }

    public static class CampSumBean {
        private String sum_k;
        private String sum_d;
        private String sum_a;
        private String sum_gpm;

        public String getSum_k() {
            return sum_k;
        }

        public void setSum_k(String sum_k) {
            this.sum_k = sum_k;
        }

        public String getSum_d() {
            return sum_d;
        }

        public void setSum_d(String sum_d) {
            this.sum_d = sum_d;
        }

        public String getSum_a() {
            return sum_a;
        }

        public void setSum_a(String sum_a) {
            this.sum_a = sum_a;
        }

        public String getSum_gpm() {
            return sum_gpm;
        }

        public void setSum_gpm(String sum_gpm) {
            this.sum_gpm = sum_gpm;
        }
    }

    public static class AccountBaseBean {
        private String steam_id;
        private String personaname;
        private String avatar;
        private String anonymous;

        public String getSteam_id() {
            return steam_id;
        }

        public void setSteam_id(String steam_id) {
            this.steam_id = steam_id;
        }

        public String getPersonaname() {
            return personaname;
        }

        public void setPersonaname(String personaname) {
            this.personaname = personaname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAnonymous() {
            return anonymous;
        }

        public void setAnonymous(String anonymous) {
            this.anonymous = anonymous;
        }
    }
}
