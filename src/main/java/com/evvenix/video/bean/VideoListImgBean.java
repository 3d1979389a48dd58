package com.evvenix.video.bean;

/**
 * One video of a topic: its cover image.
 */
public class VideoListImgBean {
    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
