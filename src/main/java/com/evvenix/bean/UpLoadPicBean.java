package com.evvenix.bean;

import java.io.Serializable;

/**
 * The picture upload answer.
 */
public class UpLoadPicBean extends BaseBean {

    private UpLoadPicDataBean data;

    public UpLoadPicDataBean getData() {
        return data;
    }

    public void setData(UpLoadPicDataBean data) {
        this.data = data;
    }

    public static class UpLoadPicDataBean implements Serializable {

        private String attachment_id;

        public String getAttachment_id() {
            return attachment_id;
        }

        public void setAttachment_id(String attachment_id) {
            this.attachment_id = attachment_id;
        }
    }
}
