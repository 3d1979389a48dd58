package com.evvenix.dota2.bean.rank;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

/** 英雄数据 (rank.getherodetail) */
public class HeroDataDetailBean extends BaseBean {
    private int all_count;
    private String all_rate;
    private String ladder_rate;
    private String kda;
    private String item_use_count;
    private ArrayList<EquipRankBean> items;
    private ArrayList<PointSchemeRankBean> skills;
    private ArrayList<HeroRankBean> restrain;
    private ArrayList<HeroRankBean> restrained;
    private ArrayList<HeroRankBean> suit;
    private ArrayList<HeroRankBean> improper;

    public int getAll_count() {
        return all_count;
    }

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public String getAll_rate() {
        return all_rate;
    }

    public void setAll_rate(String all_rate) {
        this.all_rate = all_rate;
    }

    public String getLadder_rate() {
        return ladder_rate;
    }

    public void setLadder_rate(String ladder_rate) {
        this.ladder_rate = ladder_rate;
    }

    public String getKda() {
        return kda;
    }

    public void setKda(String kda) {
        this.kda = kda;
    }

    public String getItem_use_count() {
        return item_use_count;
    }

    public void setItem_use_count(String item_use_count) {
        this.item_use_count = item_use_count;
    }

    public ArrayList<EquipRankBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<EquipRankBean> items) {
        this.items = items;
    }

    public ArrayList<PointSchemeRankBean> getSkills() {
        return skills;
    }

    public void setSkills(ArrayList<PointSchemeRankBean> skills) {
        this.skills = skills;
    }

    public ArrayList<HeroRankBean> getRestrain() {
        return restrain;
    }

    public void setRestrain(ArrayList<HeroRankBean> restrain) {
        this.restrain = restrain;
    }

    public ArrayList<HeroRankBean> getRestrained() {
        return restrained;
    }

    public void setRestrained(ArrayList<HeroRankBean> restrained) {
        this.restrained = restrained;
    }

    public ArrayList<HeroRankBean> getSuit() {
        return suit;
    }

    public void setSuit(ArrayList<HeroRankBean> suit) {
        this.suit = suit;
    }

    public ArrayList<HeroRankBean> getImproper() {
        return improper;
    }

    public void setImproper(ArrayList<HeroRankBean> improper) {
        this.improper = improper;
    }
}
