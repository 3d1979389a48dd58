package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

public class MatchScheduleListBean extends BaseBean {
    private ArrayList<MatchScheduleBean> data;

    public ArrayList<MatchScheduleBean> getData() {
        return data;
    }

    public void setData(ArrayList<MatchScheduleBean> data) {
        this.data = data;
    }

    public static class MatchScheduleBean {
        private String id;
        private String title;
        private String start_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }
    }
}
