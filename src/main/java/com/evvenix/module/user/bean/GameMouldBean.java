package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The game moulds a user can bind, with their icons.
 */
public class GameMouldBean extends BaseBean {

    private ArrayList<GameMouldData> data;

    public ArrayList<GameMouldData> getData() {
        return data;
    }

    public void setData(ArrayList<GameMouldData> data) {
        this.data = data;
    }

    /** One game mould. */
    public static class GameMouldData implements Serializable {

        private String name;
        private String icon_ossdata;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon_ossdata() {
            return icon_ossdata;
        }

        public void setIcon_ossdata(String icon_ossdata) {
            this.icon_ossdata = icon_ossdata;
        }
    }

}
