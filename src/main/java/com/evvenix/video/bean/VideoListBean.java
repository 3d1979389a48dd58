package com.evvenix.video.bean;

import java.util.List;

/**
 * One video topic of a list: its text, counts and times, and its videos (the first gives the cover).
 * has_video "0" means a topic without video.
 */
public class VideoListBean {
    private String id;
    private String title;
    private String content;
    private String create_time;
    private String update_time;
    private String publish_time;
    private String good_count;
    private String comment_count;
    private String has_video;
    private List<VideoListImgBean> videos;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getGood_count() {
        return good_count;
    }

    public void setGood_count(String good_count) {
        this.good_count = good_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getHas_video() {
        return has_video;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }

    public List<VideoListImgBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoListImgBean> videos) {
        this.videos = videos;
    }
}
