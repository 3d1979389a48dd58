package com.evvenix.dota2.bean;

import java.util.ArrayList;

/** 出装组里的装备 */
public class EquipGroupListBean {
    private ArrayList<EquipGroupBean> data;

    public ArrayList<EquipGroupBean> getData() {
        return data;
    }

    public void setData(ArrayList<EquipGroupBean> data) {
        this.data = data;
    }

    public static class EquipGroupBean {
        private int equip_id;

        public int getEquip_id() {
            return equip_id;
        }

        public void setEquip_id(int equip_id) {
            this.equip_id = equip_id;
        }
    }
}
