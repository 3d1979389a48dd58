package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;
import java.util.ArrayList;
import java.util.List;

public class CommentDetailDataBean extends ListBean {
    private CommentDetailData data;

    public CommentDetailData getData() {
        return data;
    }

    public void setData(CommentDetailData data) {
        this.data = data;
    }

    public List getItemList() {
        return data == null ? null : data.getComments();
    }

    public static class CommentDetailData {
        private CommentBean post;
        private ArrayList<CommentBean> comments;

        public CommentBean getPost() {
            return post;
        }

        public void setPost(CommentBean post) {
            this.post = post;
        }

        public ArrayList<CommentBean> getComments() {
            return comments;
        }

        public void setComments(ArrayList<CommentBean> comments) {
            this.comments = comments;
        }
    }
}
