package com.evvenix.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * The bound game's records, as JSON.
 */
public class GameBindInfoBean extends BaseBean {

    private JSONArray data;

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }
}
