package com.evvenix.bean;

import java.io.Serializable;

/**
 * The user answer.
 */
public class UserBean extends BaseBean {

    private UserMasterBean data;

    public UserMasterBean getData() {
        return data;
    }

    public void setData(UserMasterBean data) {
        this.data = data;
    }

    /**
     * The signed-in user or another user's profile.
     */
    public static class UserMasterBean implements Serializable {

        private String user_id;
        private String token;
        private String nickname;
        private String avatar;
        private String avatar_small;
        private String created;
        private String qq;
        private String birth;
        private String city;
        private String gps;
        private String signature;
        private String publishes;
        private String attentions;
        private String fans;
        private String photos;
        private String privilege;
        private String notify_type;
        private String smax;
        private String reject_stranger_msg;
        private String thirdPlatformUser;
        private String email;
        private String emoji;
        private String phone;
        private String user_topic;
        private String user_reply;
        private String user_fav;
        private String gameinfo;
        private String user_ver;
        private String invite_code;
        private String attented_me;
        private String attented_user;
        private String certification_describes;
        private String userLogoFrameId;
        private int sex;
        private int certification_title;
        private boolean third_part_user;
        private boolean _black;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar_small() {
            return avatar_small;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getGps() {
            return gps;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getPublishes() {
            return publishes;
        }

        public void setPublishes(String publishes) {
            this.publishes = publishes;
        }

        public String getAttentions() {
            return attentions;
        }

        public void setAttentions(String attentions) {
            this.attentions = attentions;
        }

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public String getPhotos() {
            return photos;
        }

        public void setPhotos(String photos) {
            this.photos = photos;
        }

        public String getPrivilege() {
            return privilege;
        }

        public void setPrivilege(String privilege) {
            this.privilege = privilege;
        }

        public String getNotify_type() {
            return notify_type;
        }

        public void setNotify_type(String notify_type) {
            this.notify_type = notify_type;
        }

        public String getSmax() {
            return smax;
        }

        public void setSmax(String smax) {
            this.smax = smax;
        }

        public String getReject_stranger_msg() {
            return reject_stranger_msg;
        }

        public void setReject_stranger_msg(String reject_stranger_msg) {
            this.reject_stranger_msg = reject_stranger_msg;
        }

        public String getThirdPlatformUser() {
            return thirdPlatformUser;
        }

        public void setThirdPlatformUser(String thirdPlatformUser) {
            this.thirdPlatformUser = thirdPlatformUser;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getEmoji() {
            return emoji;
        }

        public void setEmoji(String emoji) {
            this.emoji = emoji;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUser_topic() {
            return user_topic;
        }

        public void setUser_topic(String user_topic) {
            this.user_topic = user_topic;
        }

        public String getUser_reply() {
            return user_reply;
        }

        public void setUser_reply(String user_reply) {
            this.user_reply = user_reply;
        }

        public String getUser_fav() {
            return user_fav;
        }

        public void setUser_fav(String user_fav) {
            this.user_fav = user_fav;
        }

        public String getGameinfo() {
            return gameinfo;
        }

        public void setGameinfo(String gameinfo) {
            this.gameinfo = gameinfo;
        }

        public String getUser_ver() {
            return user_ver;
        }

        public void setUser_ver(String user_ver) {
            this.user_ver = user_ver;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public String getAttented_me() {
            return attented_me;
        }

        public void setAttented_me(String attented_me) {
            this.attented_me = attented_me;
        }

        public String getAttented_user() {
            return attented_user;
        }

        public void setAttented_user(String attented_user) {
            this.attented_user = attented_user;
        }

        public String getCertification_describes() {
            return certification_describes;
        }

        public void setCertification_describes(String certification_describes) {
            this.certification_describes = certification_describes;
        }

        public String getUserLogoFrameId() {
            return userLogoFrameId;
        }

        public void setUserLogoFrameId(String userLogoFrameId) {
            this.userLogoFrameId = userLogoFrameId;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getCertification_title() {
            return certification_title;
        }

        public void setCertification_title(int certification_title) {
            this.certification_title = certification_title;
        }

        public boolean isThird_part_user() {
            return third_part_user;
        }

        public void setThird_part_user(boolean third_part_user) {
            this.third_part_user = third_part_user;
        }

        public boolean is_black() {
            return _black;
        }

        public void set_black(boolean _black) {
            this._black = _black;
        }
    }
}
