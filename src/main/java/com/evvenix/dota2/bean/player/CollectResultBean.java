package com.evvenix.dota2.bean.player;

import com.evvenix.bean.BaseBean;

public class CollectResultBean extends BaseBean {
    private CollectResultMasterBean data;

    public CollectResultMasterBean getData() {
        return data;
    }

    public void setData(CollectResultMasterBean data) {
        this.data = data;
    }

    public static class CollectResultMasterBean {
        private String steam_id;
        private String name;
        private String avatar_url;
        private String get_matchs;
        private String queue;
        private String wait;

        public String getSteam_id() {
            return steam_id;
        }

        public void setSteam_id(String steam_id) {
            this.steam_id = steam_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getGet_matchs() {
            return get_matchs;
        }

        public void setGet_matchs(String get_matchs) {
            this.get_matchs = get_matchs;
        }

        public String getQueue() {
            return queue;
        }

        public void setQueue(String queue) {
            this.queue = queue;
        }

        public String getWait() {
            return wait;
        }

        public void setWait(String wait) {
            this.wait = wait;
        }
    }
}
