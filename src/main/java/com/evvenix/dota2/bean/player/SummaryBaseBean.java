package com.evvenix.dota2.bean.player;

public class SummaryBaseBean {
    private SummaryBaseMasterBean all;
    private SummaryBaseMasterBean normal;
    private SummaryBaseMasterBean high;
    private SummaryBaseMasterBean very_high;
    private SummaryBaseMasterBean ladder_all;
    private SummaryBaseMasterBean ladder_normal;
    private SummaryBaseMasterBean ladder_high;
    private SummaryBaseMasterBean ladder_very_high;

    public SummaryBaseMasterBean getAll() {
        return all;
    }

    public void setAll(SummaryBaseMasterBean all) {
        this.all = all;
    }

    public SummaryBaseMasterBean getNormal() {
        return normal;
    }

    public void setNormal(SummaryBaseMasterBean normal) {
        this.normal = normal;
    }

    public SummaryBaseMasterBean getHigh() {
        return high;
    }

    public void setHigh(SummaryBaseMasterBean high) {
        this.high = high;
    }

    public SummaryBaseMasterBean getVery_high() {
        return very_high;
    }

    public void setVery_high(SummaryBaseMasterBean very_high) {
        this.very_high = very_high;
    }

    public SummaryBaseMasterBean getLadder_all() {
        return ladder_all;
    }

    public void setLadder_all(SummaryBaseMasterBean ladder_all) {
        this.ladder_all = ladder_all;
    }

    public SummaryBaseMasterBean getLadder_normal() {
        return ladder_normal;
    }

    public void setLadder_normal(SummaryBaseMasterBean ladder_normal) {
        this.ladder_normal = ladder_normal;
    }

    public SummaryBaseMasterBean getLadder_high() {
        return ladder_high;
    }

    public void setLadder_high(SummaryBaseMasterBean ladder_high) {
        this.ladder_high = ladder_high;
    }

    public SummaryBaseMasterBean getLadder_very_high() {
        return ladder_very_high;
    }

    public void setLadder_very_high(SummaryBaseMasterBean ladder_very_high) {
        this.ladder_very_high = ladder_very_high;
    }

    public static class SummaryBaseMasterBean {
        private String match_count;
        private String win_rate;
        private String kda;

        public String getMatch_count() {
            return match_count;
        }

        public void setMatch_count(String match_count) {
            this.match_count = match_count;
        }

        public String getWin_rate() {
            return win_rate;
        }

        public void setWin_rate(String win_rate) {
            this.win_rate = win_rate;
        }

        public String getKda() {
            return kda;
        }

        public void setKda(String kda) {
            this.kda = kda;
        }
    }
}
