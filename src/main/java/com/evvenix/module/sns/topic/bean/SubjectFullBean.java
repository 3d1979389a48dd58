package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

public class SubjectFullBean extends BaseBean {
    private SubjectFullDataBean data;

    public SubjectFullDataBean getData() {
        return data;
    }

    public void setData(SubjectFullDataBean data) {
        this.data = data;
    }

    public static class SubjectFullDataBean {
        private String title;
        private String desc;
        private String share_url;
        private String topic_count;
        private FeedsBean.FeedsImageBean image;
        private ArrayList<FeedsBean> list;
        private ArrayList<FeedsBean> hotList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getTopic_count() {
            return topic_count;
        }

        public void setTopic_count(String topic_count) {
            this.topic_count = topic_count;
        }

        public FeedsBean.FeedsImageBean getImage() {
            return image;
        }

        public void setImage(FeedsBean.FeedsImageBean image) {
            this.image = image;
        }

        public ArrayList<FeedsBean> getList() {
            return list;
        }

        public void setList(ArrayList<FeedsBean> list) {
            this.list = list;
        }

        public ArrayList<FeedsBean> getHotList() {
            return hotList;
        }

        public void setHotList(ArrayList<FeedsBean> hotList) {
            this.hotList = hotList;
        }
    }
}
