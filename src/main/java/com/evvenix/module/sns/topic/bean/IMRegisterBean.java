package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

public class IMRegisterBean extends BaseBean {
    private IMRegisterData data;

    public IMRegisterData getData() {
        return data;
    }

    public void setData(IMRegisterData data) {
        this.data = data;
    }

    public static class IMRegisterData {
        private String im_id;

        public String getIm_id() {
            return im_id;
        }

        public void setIm_id(String im_id) {
            this.im_id = im_id;
        }
    }
}
