package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

/**
 * One page of rings or wallpapers.
 */
public class RingListBean extends BaseBean {
    private ArrayList<RingMasterModel> data;

    public ArrayList<RingMasterModel> getData() {
        return data;
    }

    public void setData(ArrayList<RingMasterModel> data) {
        this.data = data;
    }

    public static class RingMasterModel {
        private String id;
        private String name;
        private String description;
        private String resource_path;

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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getResource_path() {
            return resource_path;
        }

        public void setResource_path(String resource_path) {
            this.resource_path = resource_path;
        }
    }
}
