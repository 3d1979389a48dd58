package com.evvenix.dota2.bean;

import java.util.ArrayList;

/** 英雄主要属性 */
public class HeroMainAttrListBean {
    private ArrayList<HeroMainAttrBean> data;

    public ArrayList<HeroMainAttrBean> getData() {
        return data;
    }

    public void setData(ArrayList<HeroMainAttrBean> data) {
        this.data = data;
    }

    public static class HeroMainAttrBean {
        private int id;
        private String main_attr_type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMain_attr_type() {
            return main_attr_type;
        }

        public void setMain_attr_type(String main_attr_type) {
            this.main_attr_type = main_attr_type;
        }
    }
}
