package com.evvenix.bean;

import java.io.Serializable;

/**
 * The user's own content counts.
 */
public class UserUgcBean extends BaseBean {

    private UserUgcDataBean data;

    public UserUgcDataBean getData() {
        return data;
    }

    public void setData(UserUgcDataBean data) {
        this.data = data;
    }

    public static class UserUgcDataBean implements Serializable {

        private String user_topic;
        private String user_reply;
        private String user_fav;
        private String gameinfo;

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
    }
}
