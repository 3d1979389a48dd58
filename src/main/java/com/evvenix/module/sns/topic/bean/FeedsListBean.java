package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;
import java.util.ArrayList;
import java.util.List;

public class FeedsListBean extends ListBean {
    private ArrayList<FeedsBean> data = new ArrayList<FeedsBean>();
    private int is_attention;
    private int total_size;

    public ArrayList<FeedsBean> getData() {
        return data;
    }

    public void setData(ArrayList<FeedsBean> data) {
        this.data = data;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public int getTotal_size() {
        return total_size;
    }

    public void setTotal_size(int total_size) {
        this.total_size = total_size;
    }

    public List getItemList() {
        return data;
    }

    public FeedsBean getItem(int position) {
        return data.get(position);
    }
}
