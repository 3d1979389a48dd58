package com.evvenix.dota2.bean;

import java.util.ArrayList;

/** 装备合成关系 */
public class EquipCompoundListBean {
    private ArrayList<EquipCompoundBean> data;

    public ArrayList<EquipCompoundBean> getData() {
        return data;
    }

    public void setData(ArrayList<EquipCompoundBean> data) {
        this.data = data;
    }

    public static class EquipCompoundBean {
        private int equip_id;
        private int equip_compound_id;

        public int getEquip_id() {
            return equip_id;
        }

        public void setEquip_id(int equip_id) {
            this.equip_id = equip_id;
        }

        public int getEquip_compound_id() {
            return equip_compound_id;
        }

        public void setEquip_compound_id(int equip_compound_id) {
            this.equip_compound_id = equip_compound_id;
        }
    }
}
