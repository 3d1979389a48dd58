package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

/**
 * The header entries of a search templet.
 */
public class AListViewThreeItemHeaderBean extends BaseBean {
    private ArrayList<AListViewOneBean.AListViewOneItemBean> data;

    public ArrayList<AListViewOneBean.AListViewOneItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<AListViewOneBean.AListViewOneItemBean> data) {
        this.data = data;
    }
}
