package com.evvenix.dota2.bean;

import java.util.ArrayList;

/** 英雄列表 (guide/tblhero/total/total.json) */
public class HeroBriefListBean {
    private ArrayList<HeroBriefBean> data;

    public ArrayList<HeroBriefBean> getData() {
        return data;
    }

    public void setData(ArrayList<HeroBriefBean> data) {
        this.data = data;
    }

    public static class HeroBriefBean {
        private int id;
        private String hero_name;
        private String nickname;
        private String icon_ossdata;
        private String source;
        private int attack_type_id;
        private int main_attr_id;
        private int hero_locate_id;
        private int hero_locate_id2;
        private int hero_locate_id3;
        private int hero_locate_id4;
        private int hero_locate_id5;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getHero_name() {
            return hero_name;
        }

        public void setHero_name(String hero_name) {
            this.hero_name = hero_name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getIcon_ossdata() {
            return icon_ossdata;
        }

        public void setIcon_ossdata(String icon_ossdata) {
            this.icon_ossdata = icon_ossdata;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public int getAttack_type_id() {
            return attack_type_id;
        }

        public void setAttack_type_id(int attack_type_id) {
            this.attack_type_id = attack_type_id;
        }

        public int getMain_attr_id() {
            return main_attr_id;
        }

        public void setMain_attr_id(int main_attr_id) {
            this.main_attr_id = main_attr_id;
        }

        public int getHero_locate_id() {
            return hero_locate_id;
        }

        public void setHero_locate_id(int hero_locate_id) {
            this.hero_locate_id = hero_locate_id;
        }

        public int getHero_locate_id2() {
            return hero_locate_id2;
        }

        public void setHero_locate_id2(int hero_locate_id2) {
            this.hero_locate_id2 = hero_locate_id2;
        }

        public int getHero_locate_id3() {
            return hero_locate_id3;
        }

        public void setHero_locate_id3(int hero_locate_id3) {
            this.hero_locate_id3 = hero_locate_id3;
        }

        public int getHero_locate_id4() {
            return hero_locate_id4;
        }

        public void setHero_locate_id4(int hero_locate_id4) {
            this.hero_locate_id4 = hero_locate_id4;
        }

        public int getHero_locate_id5() {
            return hero_locate_id5;
        }

        public void setHero_locate_id5(int hero_locate_id5) {
            this.hero_locate_id5 = hero_locate_id5;
        }
    }
}
