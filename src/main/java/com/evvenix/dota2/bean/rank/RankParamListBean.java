package com.evvenix.dota2.bean.rank;

import java.util.ArrayList;

/** 排行参数 (guide/tblrankparam/total/total.json) */
public class RankParamListBean {
    private ArrayList<RankParamBean> data;

    public ArrayList<RankParamBean> getData() {
        return data;
    }

    public void setData(ArrayList<RankParamBean> data) {
        this.data = data;
    }

    public static class RankParamBean {
        private String param_type;
        private String param_name;
        private String param_desc;

        public String getParam_type() {
            return param_type;
        }

        public void setParam_type(String param_type) {
            this.param_type = param_type;
        }

        public String getParam_name() {
            return param_name;
        }

        public void setParam_name(String param_name) {
            this.param_name = param_name;
        }

        public String getParam_desc() {
            return param_desc;
        }

        public void setParam_desc(String param_desc) {
            this.param_desc = param_desc;
        }
    }
}
