package com.evvenix.dota2.bean.player;

import com.evvenix.bean.BaseBean;

public class PlayerBaseBean extends BaseBean {
    private PlayerBaseMasterBean data;

    public PlayerBaseMasterBean getData() {
        return data;
    }

    public void setData(PlayerBaseMasterBean data) {
        this.data = data;
    }

    public static class PlayerBaseMasterBean {
        private String steam_id;
        private String personaname;
        private String avatar_url_full;
        private String timecreated;

        public String getSteam_id() {
            return steam_id;
        }

        public void setSteam_id(String steam_id) {
            this.steam_id = steam_id;
        }

        public String getPersonaname() {
            return personaname;
        }

        public void setPersonaname(String personaname) {
            this.personaname = personaname;
        }

        public String getAvatar_url_full() {
            return avatar_url_full;
        }

        public void setAvatar_url_full(String avatar_url_full) {
            this.avatar_url_full = avatar_url_full;
        }

        public String getTimecreated() {
            return timecreated;
        }

        public void setTimecreated(String timecreated) {
            this.timecreated = timecreated;
        }
    }
}
