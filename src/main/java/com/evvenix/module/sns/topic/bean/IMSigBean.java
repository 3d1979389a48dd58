package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

public class IMSigBean extends BaseBean {
    private IMSigDataBean data;

    public IMSigDataBean getData() {
        return data;
    }

    public void setData(IMSigDataBean data) {
        this.data = data;
    }

    public static class IMSigDataBean {
        private String im_id;
        private String sig;

        public String getIm_id() {
            return im_id;
        }

        public void setIm_id(String im_id) {
            this.im_id = im_id;
        }

        public String getSig() {
            return sig;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }
    }
}
