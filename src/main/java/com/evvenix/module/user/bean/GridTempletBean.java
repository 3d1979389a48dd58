package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * A grid templet's items (assets guide/<table>/total/total.json).
 */
public class GridTempletBean extends BaseBean {

    private List<GridItemBean> data;

    public List<GridItemBean> getData() {
        return data;
    }

    public void setData(List<GridItemBean> data) {
        this.data = data;
    }

    /** One grid item: the value it stands for, its name and icon. */
    public static class GridItemBean implements Serializable {

        private String id;
        private String name;
        private String icon_ossdata;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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
