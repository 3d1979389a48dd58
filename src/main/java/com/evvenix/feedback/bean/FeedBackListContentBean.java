package com.evvenix.feedback.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * One page of the user's feedbacks; list_size is the number of feedbacks in all.
 */
public class FeedBackListContentBean extends BaseBean {
    private List<FeedBackItemBean> data;
    private int list_size;

    public List<FeedBackItemBean> getData() {
        return data;
    }

    public void setData(List<FeedBackItemBean> data) {
        this.data = data;
    }

    public int getList_size() {
        return list_size;
    }

    public void setList_size(int list_size) {
        this.list_size = list_size;
    }

    public static class FeedBackItemBean {
        private String id;
        private String content;
        private String pic_path;
        private String create_time;
        private String status;
        private String fq_name;
        private String fq_parent_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPic_path() {
            return pic_path;
        }

        public void setPic_path(String pic_path) {
            this.pic_path = pic_path;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getFq_name() {
            return fq_name;
        }

        public void setFq_name(String fq_name) {
            this.fq_name = fq_name;
        }

        public String getFq_parent_name() {
            return fq_parent_name;
        }

        public void setFq_parent_name(String fq_parent_name) {
            this.fq_parent_name = fq_parent_name;
        }
    }
}
