package com.evvenix.dota2.bean;

import java.util.ArrayList;

/** 英雄攻击类型 */
public class HeroAttackTypeListBean {
    private ArrayList<HeroAttackTypeBean> data;

    public ArrayList<HeroAttackTypeBean> getData() {
        return data;
    }

    public void setData(ArrayList<HeroAttackTypeBean> data) {
        this.data = data;
    }

    public static class HeroAttackTypeBean {
        private int id;
        private String attack_type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAttack_type() {
            return attack_type;
        }

        public void setAttack_type(String attack_type) {
            this.attack_type = attack_type;
        }
    }
}
