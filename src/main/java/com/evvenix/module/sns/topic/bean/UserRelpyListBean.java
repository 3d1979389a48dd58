package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

public class UserRelpyListBean extends BaseBean {
    private ArrayList<UserReplyItemBean> data;

    public ArrayList<UserReplyItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<UserReplyItemBean> data) {
        this.data = data;
    }

    public static class UserReplyItemBean {
        private String id;
        private String sort;
        private String floor;
        private String parent_id;
        private String post_last_id;
        private String topic_id;
        private String topic_type;
        private String topic_title;
        private String content;
        private String publish_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getPost_last_id() {
            return post_last_id;
        }

        public void setPost_last_id(String post_last_id) {
            this.post_last_id = post_last_id;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getTopic_type() {
            return topic_type;
        }

        public void setTopic_type(String topic_type) {
            this.topic_type = topic_type;
        }

        public String getTopic_title() {
            return topic_title;
        }

        public void setTopic_title(String topic_title) {
            this.topic_title = topic_title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }
    }
}
