package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;
import java.util.ArrayList;

public class MatchDetailBean extends BaseBean {
    private MatchDetailDataBean data;

    public MatchDetailDataBean getData() {
        return data;
    }

    public void setData(MatchDetailDataBean data) {
        this.data = data;
    }

    public static class MatchDetailDataBean {
        private String item_id;
        private VideoBean video;
        private ArrayList<TeamBean> teams;

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public VideoBean getVideo() {
            return video;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        public ArrayList<TeamBean> getTeams() {
            return teams;
        }

        public void setTeams(ArrayList<TeamBean> teams) {
            this.teams = teams;
        }

        public static class TeamBean {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
