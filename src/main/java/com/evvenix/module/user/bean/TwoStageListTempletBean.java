package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A two-stage list templet: first-stage items, each with the second-stage items whose parentid
 * is its id (assets guide/<table>/total/total.json).
 */
public class TwoStageListTempletBean extends BaseBean {

    private List<TwoStageItemBean> data;

    public List<TwoStageItemBean> getData() {
        return data;
    }

    public void setData(List<TwoStageItemBean> data) {
        this.data = data;
    }

    /** The items whose parentid equals parentId, in their order. */
    public List<TwoStageItemBean> getListByParentId(String parentId) {
        List<TwoStageItemBean> list = new ArrayList<TwoStageItemBean>();
        if (data != null) {
            for (TwoStageItemBean item : data) {
                if (parentId != null && parentId.equals(item.getParentid())) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** One item: the value it stands for, its name, its parent's id and its children. */
    public static class TwoStageItemBean implements Serializable {

        private String id;
        private String name;
        private String parentid;
        private List<TwoStageItemBean> children;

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

        public String getParentid() {
            return parentid;
        }

        public void setParentid(String parentid) {
            this.parentid = parentid;
        }

        public List<TwoStageItemBean> getChildren() {
            return children;
        }

        public void setChildren(List<TwoStageItemBean> children) {
            this.children = children;
        }
    }
}
