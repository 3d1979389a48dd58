package com.evvenix.dota2.bean;

import java.util.ArrayList;

/** 物品定位 */
public class EquipLocateListBean {
    private ArrayList<EquipLocateBean> data;

    public ArrayList<EquipLocateBean> getData() {
        return data;
    }

    public void setData(ArrayList<EquipLocateBean> data) {
        this.data = data;
    }

    public static class EquipLocateBean {
        private int id;
        private String equip_locate_type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEquip_locate_type() {
            return equip_locate_type;
        }

        public void setEquip_locate_type(String equip_locate_type) {
            this.equip_locate_type = equip_locate_type;
        }
    }
}
