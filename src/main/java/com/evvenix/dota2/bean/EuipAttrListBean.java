package com.evvenix.dota2.bean;

import java.util.ArrayList;

/** 装备属性 */
public class EuipAttrListBean {
    private ArrayList<EuipAttrBean> data;

    public ArrayList<EuipAttrBean> getData() {
        return data;
    }

    public void setData(ArrayList<EuipAttrBean> data) {
        this.data = data;
    }

    public static class EuipAttrBean {
        private int id;
        private String equip_attr_type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEquip_attr_type() {
            return equip_attr_type;
        }

        public void setEquip_attr_type(String equip_attr_type) {
            this.equip_attr_type = equip_attr_type;
        }
    }
}
