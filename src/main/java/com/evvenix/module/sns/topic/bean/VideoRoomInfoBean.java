package com.evvenix.module.sns.topic.bean;


public class VideoRoomInfoBean {
    private String room_id;
    private String topic_id;
    private String title;
    private String anchor;
    private String room_cover;
    private String live_url;
    private String hls_url;
    private String live_status;
    private String platform_watch_count;
    private String source_anchor_head_cover;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getRoom_cover() {
        return room_cover;
    }

    public void setRoom_cover(String room_cover) {
        this.room_cover = room_cover;
    }

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public String getHls_url() {
        return hls_url;
    }

    public void setHls_url(String hls_url) {
        this.hls_url = hls_url;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getPlatform_watch_count() {
        return platform_watch_count;
    }

    public void setPlatform_watch_count(String platform_watch_count) {
        this.platform_watch_count = platform_watch_count;
    }

    public String getSource_anchor_head_cover() {
        return source_anchor_head_cover;
    }

    public void setSource_anchor_head_cover(String source_anchor_head_cover) {
        this.source_anchor_head_cover = source_anchor_head_cover;
    }
}
