package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;
import java.util.List;

/**
 * A match that a guess is about.
 */
public class MatchDetailBean extends BaseBean {

    private String status;
    private String date;
    private String time;
    private ArrayList<TeamBean> teams;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<TeamBean> getTeams() {
        return teams;
    }

    public void setTeams(ArrayList<TeamBean> teams) {
        this.teams = teams;
    }

    /** One team of a match. */
    public static class TeamBean extends BaseBean {

        private String name;
        private String logo;
        private String score;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }

}
