package com.evvenix.feedback.bean;

import com.evvenix.bean.BaseBean;
import java.util.List;

/**
 * The feedback types under one parent type.
 */
public class FeedBackContentBean extends BaseBean {
    private List<FeedBackContent> data;

    public List<FeedBackContent> getData() {
        return data;
    }

    public void setData(List<FeedBackContent> data) {
        this.data = data;
    }

    public static class FeedBackContent {
        private String id;
        private String name;
        private String prompt;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }
    }
}
