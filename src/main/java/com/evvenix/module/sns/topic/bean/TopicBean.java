package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;
import java.util.ArrayList;

public class TopicBean extends BaseBean {
    private int certification_title;
    private String id;
    private String topic_id;
    private String type;
    private String title;
    private String content;
    private String author;
    private String user_id;
    private String user_name;
    private String avatar_url;
    private String gender;
    private String userLogoFrameId;
    private String service_area_name;
    private String publish_time;
    private String reply_time;
    private String recommend_time;
    private String good_count;
    private String comment_count;
    private String image_count;
    private String has_video;
    private String is_bet;
    private String bet_count;
    private String bet_status;
    private String square_sticky;
    private String sticky_type;
    private String essence_type;
    private String recommendCover;
    private String is_fav;
    private String is_lock;
    private String my_sort;
    private String media_type;
    private String cover_image_url;
    private AuthorDetail author_detail;
    private FeedsBean.GameBindInfo gameBindInfo;
    private ArrayList<String> image_urls;
    private ArrayList<String> video_image_url;
    private ArrayList<FeedsBean.FeedsImageBean> images;
    private ArrayList<VideoBean> videos;

    public int getCertification_title() {
        return certification_title;
    }

    public void setCertification_title(int certification_title) {
        this.certification_title = certification_title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserLogoFrameId() {
        return userLogoFrameId;
    }

    public void setUserLogoFrameId(String userLogoFrameId) {
        this.userLogoFrameId = userLogoFrameId;
    }

    public String getService_area_name() {
        return service_area_name;
    }

    public void setService_area_name(String service_area_name) {
        this.service_area_name = service_area_name;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getRecommend_time() {
        return recommend_time;
    }

    public void setRecommend_time(String recommend_time) {
        this.recommend_time = recommend_time;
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

    public String getImage_count() {
        return image_count;
    }

    public void setImage_count(String image_count) {
        this.image_count = image_count;
    }

    public String getHas_video() {
        return has_video;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }

    public String getIs_bet() {
        return is_bet;
    }

    public void setIs_bet(String is_bet) {
        this.is_bet = is_bet;
    }

    public String getBet_count() {
        return bet_count;
    }

    public void setBet_count(String bet_count) {
        this.bet_count = bet_count;
    }

    public String getBet_status() {
        return bet_status;
    }

    public void setBet_status(String bet_status) {
        this.bet_status = bet_status;
    }

    public String getSquare_sticky() {
        return square_sticky;
    }

    public void setSquare_sticky(String square_sticky) {
        this.square_sticky = square_sticky;
    }

    public String getSticky_type() {
        return sticky_type;
    }

    public void setSticky_type(String sticky_type) {
        this.sticky_type = sticky_type;
    }

    public String getEssence_type() {
        return essence_type;
    }

    public void setEssence_type(String essence_type) {
        this.essence_type = essence_type;
    }

    public String getRecommendCover() {
        return recommendCover;
    }

    public void setRecommendCover(String recommendCover) {
        this.recommendCover = recommendCover;
    }

    public String getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(String is_fav) {
        this.is_fav = is_fav;
    }

    public String getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }

    public String getMy_sort() {
        return my_sort;
    }

    public void setMy_sort(String my_sort) {
        this.my_sort = my_sort;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public AuthorDetail getAuthor_detail() {
        return author_detail;
    }

    public void setAuthor_detail(AuthorDetail author_detail) {
        this.author_detail = author_detail;
    }

    public FeedsBean.GameBindInfo getGameBindInfo() {
        return gameBindInfo;
    }

    public void setGameBindInfo(FeedsBean.GameBindInfo gameBindInfo) {
        this.gameBindInfo = gameBindInfo;
    }

    public ArrayList<String> getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(ArrayList<String> image_urls) {
        this.image_urls = image_urls;
    }

    public ArrayList<String> getVideo_image_url() {
        return video_image_url;
    }

    public void setVideo_image_url(ArrayList<String> video_image_url) {
        this.video_image_url = video_image_url;
    }

    public ArrayList<FeedsBean.FeedsImageBean> getImages() {
        return images;
    }

    public void setImages(ArrayList<FeedsBean.FeedsImageBean> images) {
        this.images = images;
    }

    public ArrayList<VideoBean> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoBean> videos) {
        this.videos = videos;
    }
}
