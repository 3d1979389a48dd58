package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

public class SubjectListBean extends BaseBean {
    private ArrayList<SubjectBean> data;

    public ArrayList<SubjectBean> getData() {
        return data;
    }

    public void setData(ArrayList<SubjectBean> data) {
        this.data = data;
    }
}
