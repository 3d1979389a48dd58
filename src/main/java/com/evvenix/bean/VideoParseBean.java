package com.evvenix.bean;

import java.io.Serializable;

/**
 * The video parse answer.
 */
public class VideoParseBean extends BaseBean {

    private VideoParseDataBean data;

    public VideoParseDataBean getData() {
        return data;
    }

    public void setData(VideoParseDataBean data) {
        this.data = data;
    }

    public static class VideoParseDataBean implements Serializable {

        private VideoBean videoInfo;

        public VideoBean getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(VideoBean videoInfo) {
            this.videoInfo = videoInfo;
        }
    }
}
