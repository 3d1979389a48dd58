package com.evvenix.dota2.bean;

import java.util.ArrayList;

/** 商店类型 */
public class EquipShopTypeListBean {
    private ArrayList<EquipShopTypeBean> data;

    public ArrayList<EquipShopTypeBean> getData() {
        return data;
    }

    public void setData(ArrayList<EquipShopTypeBean> data) {
        this.data = data;
    }

    public static class EquipShopTypeBean {
        private int id;
        private String shop_type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getShop_type() {
            return shop_type;
        }

        public void setShop_type(String shop_type) {
            this.shop_type = shop_type;
        }
    }
}
