package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

/**
 * A page of search results.
 */
public class AListViewThreeBean extends BaseBean {
    private ArrayList<AListViewOneBean.AListViewOneItemBean> data;

    public ArrayList<AListViewOneBean.AListViewOneItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<AListViewOneBean.AListViewOneItemBean> data) {
        this.data = data;
    }
}
