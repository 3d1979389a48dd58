package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

public class TopicActionBean extends BaseBean {
    private TopicActionData data;

    public TopicActionData getData() {
        return data;
    }

    public void setData(TopicActionData data) {
        this.data = data;
    }

    public static class TopicActionData {
        private String good_count;
        private String bad_count;
        private String comment_count;
        private boolean had_good;
        private boolean had_bad;

        public String getGood_count() {
            return good_count;
        }

        public void setGood_count(String good_count) {
            this.good_count = good_count;
        }

        public String getBad_count() {
            return bad_count;
        }

        public void setBad_count(String bad_count) {
            this.bad_count = bad_count;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public void setHad_good(boolean had_good) {
            this.had_good = had_good;
        }

        public void setHad_bad(boolean had_bad) {
            this.had_bad = had_bad;
        }

        public boolean had_good() {
            return had_good;
        }

        public boolean had_bad() {
            return had_bad;
        }
    }
}
