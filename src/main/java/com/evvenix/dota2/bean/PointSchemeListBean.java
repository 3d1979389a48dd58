package com.evvenix.dota2.bean;

import java.util.ArrayList;

/** 天赋加点顺序 */
public class PointSchemeListBean {
    private ArrayList<PointSchemeBean> data;

    public ArrayList<PointSchemeBean> getData() {
        return data;
    }

    public void setData(ArrayList<PointSchemeBean> data) {
        this.data = data;
    }

    public static class PointSchemeBean {
        private int skill_id;

        public int getSkill_id() {
            return skill_id;
        }

        public void setSkill_id(int skill_id) {
            this.skill_id = skill_id;
        }
    }
}
