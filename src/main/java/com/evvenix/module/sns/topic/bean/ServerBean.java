package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

public class ServerBean extends BaseBean {
    private ArrayList<ServerItemBean> data;

    public ArrayList<ServerItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<ServerItemBean> data) {
        this.data = data;
    }

    public static class ServerItemBean {
        private String id;
        private String name;
        private ArrayList<ServerItemBean> children;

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

        public ArrayList<ServerItemBean> getChildren() {
            return children;
        }

        public void setChildren(ArrayList<ServerItemBean> children) {
            this.children = children;
        }
    }

    public static class ServerListBean {

    }
}
