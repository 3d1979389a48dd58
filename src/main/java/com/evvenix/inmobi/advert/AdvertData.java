/*
 * Response bean whose data holds one named group of AdvertInfo entries.
 */
package com.evvenix.inmobi.advert;

import com.evvenix.bean.BaseBean;

import java.util.List;

public class AdvertData extends BaseBean {

    private AdvertGroup data;

    public AdvertGroup getData() {
        return data;
    }

    public void setData(AdvertGroup data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing AdvertData; items stays
     * null until set.
     */
    public class AdvertGroup {
        private List<AdvertInfo> items;
        private String name;

        public List<AdvertInfo> getItems() {
            return items;
        }

        public void setItems(List<AdvertInfo> items) {
            this.items = items;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
