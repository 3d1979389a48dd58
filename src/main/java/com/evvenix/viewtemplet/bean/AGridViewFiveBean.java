package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

/**
 * Data of a filtered grid templet whose entries show a detail popup.
 */
public class AGridViewFiveBean extends BaseBean {
    private AGridViewFiveDataBean data;

    public AGridViewFiveDataBean getData() {
        return data;
    }

    public void setData(AGridViewFiveDataBean data) {
        this.data = data;
    }

    public static class AGridViewFiveDataBean {
        private AGridViewOneBean.AGridViewOneCatalogBean catalog;
        private ArrayList<AGridViewFiveListItemBean> listData;

        public AGridViewOneBean.AGridViewOneCatalogBean getCatalog() {
            return catalog;
        }

        public void setCatalog(AGridViewOneBean.AGridViewOneCatalogBean catalog) {
            this.catalog = catalog;
        }

        public ArrayList<AGridViewFiveListItemBean> getListData() {
            return listData;
        }

        public void setListData(ArrayList<AGridViewFiveListItemBean> listData) {
            this.listData = listData;
        }
    }

    public static class AGridViewFiveListItemBean {
        private String id;
        private String name;
        private String pic;
        private String type1;
        private String type2;
        private String level;
        private String desc;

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getType1() {
            return type1;
        }

        public void setType1(String type1) {
            this.type1 = type1;
        }

        public String getType2() {
            return type2;
        }

        public void setType2(String type2) {
            this.type2 = type2;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
