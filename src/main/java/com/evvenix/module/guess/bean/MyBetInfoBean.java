package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;

/**
 * Answer of bet.mybetinfo: the user's guess counts.
 */
public class MyBetInfoBean extends BaseBean {

    private MyBetInfoMasterBean data;

    public MyBetInfoMasterBean getData() {
        return data;
    }

    public void setData(MyBetInfoMasterBean data) {
        this.data = data;
    }

    /** The user's guess counts. */
    public static class MyBetInfoMasterBean extends BaseBean {

        private String bet_count;
        private String win_count;
        private String lose_count;

        public String getBet_count() {
            return bet_count;
        }

        public void setBet_count(String bet_count) {
            this.bet_count = bet_count;
        }

        public String getWin_count() {
            return win_count;
        }

        public void setWin_count(String win_count) {
            this.win_count = win_count;
        }

        public String getLose_count() {
            return lose_count;
        }

        public void setLose_count(String lose_count) {
            this.lose_count = lose_count;
        }
    }

}
