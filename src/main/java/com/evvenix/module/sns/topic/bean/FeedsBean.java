package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

public class FeedsBean extends BaseBean {
    private int certification_title;
    private String id;
    private String user_id;
    private String user_name;
    private String avatar_url;
    private String gender;
    private String userLogoFrameId;
    private String content;
    private String publish_time;
    private String good_count;
    private String comment_count;
    private String is_up;
    private String recommend_reason;
    private String service_area_name;
    private String sort;
    private String fans;
    private int is_attention;
    private int status;
    private boolean sticky;
    private ArrayList<FeedsImageBean> images;
    private ArrayList<TopicRelationBean> dynamic_topic_relations;
    private GameBindInfo gameBindInfo;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getIs_up() {
        return is_up;
    }

    public void setIs_up(String is_up) {
        this.is_up = is_up;
    }

    public String getRecommend_reason() {
        return recommend_reason;
    }

    public void setRecommend_reason(String recommend_reason) {
        this.recommend_reason = recommend_reason;
    }

    public String getService_area_name() {
        return service_area_name;
    }

    public void setService_area_name(String service_area_name) {
        this.service_area_name = service_area_name;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public ArrayList<FeedsImageBean> getImages() {
        return images;
    }

    public void setImages(ArrayList<FeedsImageBean> images) {
        this.images = images;
    }

    public ArrayList<TopicRelationBean> getDynamic_topic_relations() {
        return dynamic_topic_relations;
    }

    public void setDynamic_topic_relations(ArrayList<TopicRelationBean> dynamic_topic_relations) {
        this.dynamic_topic_relations = dynamic_topic_relations;
    }

    public GameBindInfo getGameBindInfo() {
        return gameBindInfo;
    }

    public void setGameBindInfo(GameBindInfo gameBindInfo) {
        this.gameBindInfo = gameBindInfo;
    }

    public boolean isUp() {
        return "1".equals(is_up);
    }

    public static class FeedsImageBean {
        private String url;
        private String small_url;
        private String width;
        private String height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSmall_url() {
            return small_url;
        }

        public void setSmall_url(String small_url) {
            this.small_url = small_url;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }

    public static class TopicRelationBean {
        private String id;
        private String title;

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
    }

    public static class GameBindInfo {
        private String career;

        public String getCareer() {
            return career;
        }

        public void setCareer(String career) {
            this.career = career;
        }
    }
}
