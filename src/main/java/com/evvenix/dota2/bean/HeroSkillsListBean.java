package com.evvenix.dota2.bean;

import java.util.ArrayList;

/** 英雄技能 (guide/tblskills/group/groupby_hero_id/<id>.json) */
public class HeroSkillsListBean {
    private ArrayList<HeroSkillsBean> data;

    public ArrayList<HeroSkillsBean> getData() {
        return data;
    }

    public void setData(ArrayList<HeroSkillsBean> data) {
        this.data = data;
    }

    public static class HeroSkillsBean {
        private int id;
        private String skill_name;
        private String en_name;
        private String icon_ossdata;
        private String short_key;
        private String magic_use;
        private String cold_time;
        private String desc_richdata;
        private String info_richdata;
        private String detail_richdata;
        private String video_ossdata;
        private String video_pic_ossdata;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSkill_name() {
            return skill_name;
        }

        public void setSkill_name(String skill_name) {
            this.skill_name = skill_name;
        }

        public String getEn_name() {
            return en_name;
        }

        public void setEn_name(String en_name) {
            this.en_name = en_name;
        }

        public String getIcon_ossdata() {
            return icon_ossdata;
        }

        public void setIcon_ossdata(String icon_ossdata) {
            this.icon_ossdata = icon_ossdata;
        }

        public String getShort_key() {
            return short_key;
        }

        public void setShort_key(String short_key) {
            this.short_key = short_key;
        }

        public String getMagic_use() {
            return magic_use;
        }

        public void setMagic_use(String magic_use) {
            this.magic_use = magic_use;
        }

        public String getCold_time() {
            return cold_time;
        }

        public void setCold_time(String cold_time) {
            this.cold_time = cold_time;
        }

        public String getDesc_richdata() {
            return desc_richdata;
        }

        public void setDesc_richdata(String desc_richdata) {
            this.desc_richdata = desc_richdata;
        }

        public String getInfo_richdata() {
            return info_richdata;
        }

        public void setInfo_richdata(String info_richdata) {
            this.info_richdata = info_richdata;
        }

        public String getDetail_richdata() {
            return detail_richdata;
        }

        public void setDetail_richdata(String detail_richdata) {
            this.detail_richdata = detail_richdata;
        }

        public String getVideo_ossdata() {
            return video_ossdata;
        }

        public void setVideo_ossdata(String video_ossdata) {
            this.video_ossdata = video_ossdata;
        }

        public String getVideo_pic_ossdata() {
            return video_pic_ossdata;
        }

        public void setVideo_pic_ossdata(String video_pic_ossdata) {
            this.video_pic_ossdata = video_pic_ossdata;
        }
    }
}
