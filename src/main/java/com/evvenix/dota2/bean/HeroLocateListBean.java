package com.evvenix.dota2.bean;

import java.util.ArrayList;

/** 英雄定位 */
public class HeroLocateListBean {
    private ArrayList<HeroLocateBean> data;

    public ArrayList<HeroLocateBean> getData() {
        return data;
    }

    public void setData(ArrayList<HeroLocateBean> data) {
        this.data = data;
    }

    public static class HeroLocateBean {
        private int id;
        private String hero_locate_type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getHero_locate_type() {
            return hero_locate_type;
        }

        public void setHero_locate_type(String hero_locate_type) {
            this.hero_locate_type = hero_locate_type;
        }
    }
}
