package com.evvenix.dota2.bean;

import java.util.ArrayList;

/** 装备详情 (guide/tblequip/single/<id>.json) */
public class EquipDetailListBean {
    private ArrayList<EquipDetailBean> data;

    public ArrayList<EquipDetailBean> getData() {
        return data;
    }

    public void setData(ArrayList<EquipDetailBean> data) {
        this.data = data;
    }

    public static class EquipDetailBean {
        private String equip_name;
        private String icon_ossdata;
        private String gold;
        private String introduce;
        private String desc_richdata;

        public String getEquip_name() {
            return equip_name;
        }

        public void setEquip_name(String equip_name) {
            this.equip_name = equip_name;
        }

        public String getIcon_ossdata() {
            return icon_ossdata;
        }

        public void setIcon_ossdata(String icon_ossdata) {
            this.icon_ossdata = icon_ossdata;
        }

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getDesc_richdata() {
            return desc_richdata;
        }

        public void setDesc_richdata(String desc_richdata) {
            this.desc_richdata = desc_richdata;
        }
    }
}
