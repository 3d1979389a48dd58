package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

/**
 * A list of entries (categories, subjects): id, name or title, and extra info with a picture.
 */
public class AListViewOneBean extends BaseBean {
    private ArrayList<AListViewOneItemBean> data;

    public ArrayList<AListViewOneItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<AListViewOneItemBean> data) {
        this.data = data;
    }

    public static class AListViewOneItemBean {
        private String id;
        private String name;
        private String title;
        private Exinfo exinfo;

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Exinfo getExinfo() {
            return exinfo;
        }

        public void setExinfo(Exinfo exinfo) {
            this.exinfo = exinfo;
        }
    }

    public static class Exinfo {
        private String pic;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
