/*
 * Holds a hero's play entries, such as item builds, skill points and other ways to play. Each
 * entry carries a name and type, a description, skill points, four equipment groups as
 * id/description pairs and a point scheme. Only the entry type is Parcelable, so an entry or an
 * array of entries can travel through a Parcel while the outer list stays a plain holder.
 * writeToParcel and CREATOR.readBean together define the parcel layout, so the two must always
 * change together.
 */
package com.evvenix.dota2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 英雄出装，加点，更多玩法 bean
 */
public class HeroPlayListBean {
    /**
     * Null until setData is called. getData hands back this same list rather than a copy, so
     * changes made through it show in the bean.
     */
    private ArrayList<HeroPlayBean> data;

    public ArrayList<HeroPlayBean> getData() {
        return data;
    }

    public void setData(ArrayList<HeroPlayBean> data) {
        this.data = data;
    }

    /**
     * Fields are filled either through the setters or directly by CREATOR.readBean, which bypasses
     * the setters.
     */
    public static class HeroPlayBean implements Parcelable{
        private int id;
        private int hero_id;
        private String play_name;
        private int play_type;
        private String desc_richdata;
        private String skill_points;
        /**
         * The four equipment stages (base, early, kernel, later) each come as an int group id plus
         * a String description. The ids stay 0 when never set.
         */
        private int equip_base_group_id;
        private String equip_base_group_desc;
        private int equip_early_group_id;
        private String equip_early_group_desc;
        private int equip_kernel_group_id;
        private String equip_kernel_group_desc;
        private int equip_later_group_id;
        private String equip_later_group_desc;
        /**
         * The point scheme uses the same id-plus-description pairing as the equipment groups.
         */
        private int point_scheme_id;
        private String point_scheme_desc;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getHero_id() {
            return hero_id;
        }

        public void setHero_id(int hero_id) {
            this.hero_id = hero_id;
        }

        public String getPlay_name() {
            return play_name;
        }

        public void setPlay_name(String play_name) {
            this.play_name = play_name;
        }

        public int getPlay_type() {
            return play_type;
        }

        public void setPlay_type(int play_type) {
            this.play_type = play_type;
        }

        public String getDesc_richdata() {
            return desc_richdata;
        }

        public void setDesc_richdata(String desc_richdata) {
            this.desc_richdata = desc_richdata;
        }

        public String getSkill_points() {
            return skill_points;
        }

        public void setSkill_points(String skill_points) {
            this.skill_points = skill_points;
        }

        public int getEquip_base_group_id() {
            return equip_base_group_id;
        }

        public void setEquip_base_group_id(int equip_base_group_id) {
            this.equip_base_group_id = equip_base_group_id;
        }

        public String getEquip_base_group_desc() {
            return equip_base_group_desc;
        }

        public void setEquip_base_group_desc(String equip_base_group_desc) {
            this.equip_base_group_desc = equip_base_group_desc;
        }

        public int getEquip_early_group_id() {
            return equip_early_group_id;
        }

        public void setEquip_early_group_id(int equip_early_group_id) {
            this.equip_early_group_id = equip_early_group_id;
        }

        public String getEquip_early_group_desc() {
            return equip_early_group_desc;
        }

        public void setEquip_early_group_desc(String equip_early_group_desc) {
            this.equip_early_group_desc = equip_early_group_desc;
        }

        public int getEquip_kernel_group_id() {
            return equip_kernel_group_id;
        }

        public void setEquip_kernel_group_id(int equip_kernel_group_id) {
            this.equip_kernel_group_id = equip_kernel_group_id;
        }

        public String getEquip_kernel_group_desc() {
            return equip_kernel_group_desc;
        }

        public void setEquip_kernel_group_desc(String equip_kernel_group_desc) {
            this.equip_kernel_group_desc = equip_kernel_group_desc;
        }

        public int getEquip_later_group_id() {
            return equip_later_group_id;
        }

        public void setEquip_later_group_id(int equip_later_group_id) {
            this.equip_later_group_id = equip_later_group_id;
        }

        public String getEquip_later_group_desc() {
            return equip_later_group_desc;
        }

        public void setEquip_later_group_desc(String equip_later_group_desc) {
            this.equip_later_group_desc = equip_later_group_desc;
        }

        public int getPoint_scheme_id() {
            return point_scheme_id;
        }

        public void setPoint_scheme_id(int point_scheme_id) {
            this.point_scheme_id = point_scheme_id;
        }

        public String getPoint_scheme_desc() {
            return point_scheme_desc;
        }

        public void setPoint_scheme_desc(String point_scheme_desc) {
            this.point_scheme_desc = point_scheme_desc;
        }

        /**
         * Returning 0 tells the framework the parcel holds no special objects such as file
         * descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all 16 fields in declaration order and ignores flags. A Parcel stores no field
         * names, so readBean must read the same types in the same order. A new field must go at
         * the same position in both methods, or every later value shifts into the wrong field.
         */
        @Override
        public void writeToParcel(final Parcel p, int flags) {
            p.writeInt(id);
            p.writeInt(hero_id);
            // writeString accepts null, so an unset String field comes back as null.
            p.writeString(play_name);
            p.writeInt(play_type);
            p.writeString(desc_richdata);
            p.writeString(skill_points);
            p.writeInt(equip_base_group_id);
            p.writeString(equip_base_group_desc);
            p.writeInt(equip_early_group_id);
            p.writeString(equip_early_group_desc);
            p.writeInt(equip_kernel_group_id);
            p.writeString(equip_kernel_group_desc);
            p.writeInt(equip_later_group_id);
            p.writeString(equip_later_group_desc);
            p.writeInt(point_scheme_id);
            p.writeString(point_scheme_desc);

        }

        /**
         * The framework's entry point for rebuilding entries; both overrides delegate to readBean
         * and newBeanArray.
         */
        public static final Creator<HeroPlayBean> CREATOR = new Creator() {
            @Override
            public HeroPlayBean createFromParcel(Parcel parcel) {
                return readBean(parcel);
            }

            @Override
            public HeroPlayBean[] newArray(int size) {
                return newBeanArray(size);
            }

            // Creates a bean with the no-arg constructor and assigns each field straight from the
            // parcel, mirroring writeToParcel's sequence of readInt and readString calls.
            public HeroPlayBean readBean(Parcel p){
                HeroPlayBean bean = new HeroPlayBean();
                bean.id = p.readInt();
                bean.hero_id = p.readInt();
                bean.play_name = p.readString();
                bean.play_type = p.readInt();
                bean.desc_richdata = p.readString();
                bean.skill_points = p.readString();
                bean.equip_base_group_id = p.readInt();
                bean.equip_base_group_desc = p.readString();
                bean.equip_early_group_id = p.readInt();
                bean.equip_early_group_desc = p.readString();
                bean.equip_kernel_group_id = p.readInt();
                bean.equip_kernel_group_desc = p.readString();
                bean.equip_later_group_id = p.readInt();
                bean.equip_later_group_desc = p.readString();
                bean.point_scheme_id = p.readInt();
                bean.point_scheme_desc = p.readString();
                return bean;
            }

            // Returns an array of the requested size with every slot null, as the Creator contract
            // expects.
            public HeroPlayBean[] newBeanArray(int size){
                return new HeroPlayBean[size];
            }
        };
    }
}
