package com.evvenix.bean;

import java.io.Serializable;
import java.util.List;

public class AdvertListBean implements Serializable {

    private List<AdvertBean> list;

    public List<AdvertBean> getList() {
        return list;
    }

    public void setList(List<AdvertBean> list) {
        this.list = list;
    }
}
