package com.evvenix.bean;

import java.io.Serializable;

/**
 * One video.
 */
public class VideoBean implements Serializable {

    private String id;
    private String title;
    private String image_url;
    private String source_site;
    private String source_url;
    private String aipai_app_url;
    private String parse_type;
    private String is_live;
    private UrlsBean video_urls;
    private VideoSizeBean video_sizes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSource_site() {
        return source_site;
    }

    public void setSource_site(String source_site) {
        this.source_site = source_site;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getAipai_app_url() {
        return aipai_app_url;
    }

    public void setAipai_app_url(String aipai_app_url) {
        this.aipai_app_url = aipai_app_url;
    }

    public String getParse_type() {
        return parse_type;
    }

    public void setParse_type(String parse_type) {
        this.parse_type = parse_type;
    }

    public String getIs_live() {
        return is_live;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    public UrlsBean getVideo_urls() {
        return video_urls;
    }

    public void setVideo_urls(UrlsBean video_urls) {
        this.video_urls = video_urls;
    }

    public VideoSizeBean getVideo_sizes() {
        return video_sizes;
    }

    public void setVideo_sizes(VideoSizeBean video_sizes) {
        this.video_sizes = video_sizes;
    }

    /**
     * The file sizes of a video per quality, in bytes.
     */
    public static class VideoSizeBean implements Serializable {

        private String sd;
        private String hd;
        private String shd;
        private String multi_mp4_sd;
        private String multi_mp4_hd;
        private String multi_mp4_shd;

        public String getSd() {
            return sd;
        }

        public void setSd(String sd) {
            this.sd = sd;
        }

        public String getHd() {
            return hd;
        }

        public void setHd(String hd) {
            this.hd = hd;
        }

        public String getShd() {
            return shd;
        }

        public void setShd(String shd) {
            this.shd = shd;
        }

        public String getMulti_mp4_sd() {
            return multi_mp4_sd;
        }

        public void setMulti_mp4_sd(String multi_mp4_sd) {
            this.multi_mp4_sd = multi_mp4_sd;
        }

        public String getMulti_mp4_hd() {
            return multi_mp4_hd;
        }

        public void setMulti_mp4_hd(String multi_mp4_hd) {
            this.multi_mp4_hd = multi_mp4_hd;
        }

        public String getMulti_mp4_shd() {
            return multi_mp4_shd;
        }

        public void setMulti_mp4_shd(String multi_mp4_shd) {
            this.multi_mp4_shd = multi_mp4_shd;
        }
    }
}
