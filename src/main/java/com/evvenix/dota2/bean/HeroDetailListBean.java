package com.evvenix.dota2.bean;

import java.util.ArrayList;

/** 英雄详情 (guide/tblhero/single/<id>.json) */
public class HeroDetailListBean {
    private ArrayList<HeroDetailBean> data;

    public ArrayList<HeroDetailBean> getData() {
        return data;
    }

    public void setData(ArrayList<HeroDetailBean> data) {
        this.data = data;
    }

    public static class HeroDetailBean {
        private int id;
        private String hero_name;
        private String icon_ossdata;
        private String source = "";
        private String desc_richdata;
        private int attack_type_id;
        private int main_attr_id;
        private int hero_locate_id;
        private int hero_locate_id2;
        private int hero_locate_id3;
        private int hero_locate_id4;
        private int hero_locate_id5;
        private int max_level;
        private String base_field;
        private float base_blood;
        private float inc_blood;
        private float base_magic;
        private float inc_magic;
        private float base_attack;
        private float inc_attack;
        private float base_armor;
        private float inc_armor;
        private float base_power;
        private float inc_power;
        private float base_agility;
        private float inc_agility;
        private float base_intelligence;
        private float inc_intelligence;
        private float base_move_speed;
        private float inc_move_speed;
        private float base_attack_speed;
        private float inc_attack_speed;
        private float base_attack_range;
        private float inc_attack_range;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getHero_name() {
            return hero_name;
        }

        public void setHero_name(String hero_name) {
            this.hero_name = hero_name;
        }

        public String getIcon_ossdata() {
            return icon_ossdata;
        }

        public void setIcon_ossdata(String icon_ossdata) {
            this.icon_ossdata = icon_ossdata;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getDesc_richdata() {
            return desc_richdata;
        }

        public void setDesc_richdata(String desc_richdata) {
            this.desc_richdata = desc_richdata;
        }

        public int getAttack_type_id() {
            return attack_type_id;
        }

        public void setAttack_type_id(int attack_type_id) {
            this.attack_type_id = attack_type_id;
        }

        public int getMain_attr_id() {
            return main_attr_id;
        }

        public void setMain_attr_id(int main_attr_id) {
            this.main_attr_id = main_attr_id;
        }

        public int getHero_locate_id() {
            return hero_locate_id;
        }

        public void setHero_locate_id(int hero_locate_id) {
            this.hero_locate_id = hero_locate_id;
        }

        public int getHero_locate_id2() {
            return hero_locate_id2;
        }

        public void setHero_locate_id2(int hero_locate_id2) {
            this.hero_locate_id2 = hero_locate_id2;
        }

        public int getHero_locate_id3() {
            return hero_locate_id3;
        }

        public void setHero_locate_id3(int hero_locate_id3) {
            this.hero_locate_id3 = hero_locate_id3;
        }

        public int getHero_locate_id4() {
            return hero_locate_id4;
        }

        public void setHero_locate_id4(int hero_locate_id4) {
            this.hero_locate_id4 = hero_locate_id4;
        }

        public int getHero_locate_id5() {
            return hero_locate_id5;
        }

        public void setHero_locate_id5(int hero_locate_id5) {
            this.hero_locate_id5 = hero_locate_id5;
        }

        public int getMax_level() {
            return max_level;
        }

        public void setMax_level(int max_level) {
            this.max_level = max_level;
        }

        public String getBase_field() {
            return base_field;
        }

        public void setBase_field(String base_field) {
            this.base_field = base_field;
        }

        public float getBase_blood() {
            return base_blood;
        }

        public void setBase_blood(float base_blood) {
            this.base_blood = base_blood;
        }

        public float getInc_blood() {
            return inc_blood;
        }

        public void setInc_blood(float inc_blood) {
            this.inc_blood = inc_blood;
        }

        public float getBase_magic() {
            return base_magic;
        }

        public void setBase_magic(float base_magic) {
            this.base_magic = base_magic;
        }

        public float getInc_magic() {
            return inc_magic;
        }

        public void setInc_magic(float inc_magic) {
            this.inc_magic = inc_magic;
        }

        public float getBase_attack() {
            return base_attack;
        }

        public void setBase_attack(float base_attack) {
            this.base_attack = base_attack;
        }

        public float getInc_attack() {
            return inc_attack;
        }

        public void setInc_attack(float inc_attack) {
            this.inc_attack = inc_attack;
        }

        public float getBase_armor() {
            return base_armor;
        }

        public void setBase_armor(float base_armor) {
            this.base_armor = base_armor;
        }

        public float getInc_armor() {
            return inc_armor;
        }

        public void setInc_armor(float inc_armor) {
            this.inc_armor = inc_armor;
        }

        public float getBase_power() {
            return base_power;
        }

        public void setBase_power(float base_power) {
            this.base_power = base_power;
        }

        public float getInc_power() {
            return inc_power;
        }

        public void setInc_power(float inc_power) {
            this.inc_power = inc_power;
        }

        public float getBase_agility() {
            return base_agility;
        }

        public void setBase_agility(float base_agility) {
            this.base_agility = base_agility;
        }

        public float getInc_agility() {
            return inc_agility;
        }

        public void setInc_agility(float inc_agility) {
            this.inc_agility = inc_agility;
        }

        public float getBase_intelligence() {
            return base_intelligence;
        }

        public void setBase_intelligence(float base_intelligence) {
            this.base_intelligence = base_intelligence;
        }

        public float getInc_intelligence() {
            return inc_intelligence;
        }

        public void setInc_intelligence(float inc_intelligence) {
            this.inc_intelligence = inc_intelligence;
        }

        public float getBase_move_speed() {
            return base_move_speed;
        }

        public void setBase_move_speed(float base_move_speed) {
            this.base_move_speed = base_move_speed;
        }

        public float getInc_move_speed() {
            return inc_move_speed;
        }

        public void setInc_move_speed(float inc_move_speed) {
            this.inc_move_speed = inc_move_speed;
        }

        public float getBase_attack_speed() {
            return base_attack_speed;
        }

        public void setBase_attack_speed(float base_attack_speed) {
            this.base_attack_speed = base_attack_speed;
        }

        public float getInc_attack_speed() {
            return inc_attack_speed;
        }

        public void setInc_attack_speed(float inc_attack_speed) {
            this.inc_attack_speed = inc_attack_speed;
        }

        public float getBase_attack_range() {
            return base_attack_range;
        }

        public void setBase_attack_range(float base_attack_range) {
            this.base_attack_range = base_attack_range;
        }

        public float getInc_attack_range() {
            return inc_attack_range;
        }

        public void setInc_attack_range(float inc_attack_range) {
            this.inc_attack_range = inc_attack_range;
        }
    }
}
