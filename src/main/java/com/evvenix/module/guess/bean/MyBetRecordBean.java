package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;
import java.util.List;

/**
 * One guess the user bet on, with the options bet.
 */
public class MyBetRecordBean extends BaseBean {

    private String title;
    private String relate_type;
    private String relate_id;
    private String currency_type;
    private String result_status;
    private String result_score;
    private String sort;
    private List<String> bet_record_id;
    private ArrayList<MyBetOptionBean> bet_option;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRelate_type() {
        return relate_type;
    }

    public void setRelate_type(String relate_type) {
        this.relate_type = relate_type;
    }

    public String getRelate_id() {
        return relate_id;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    public String getCurrency_type() {
        return currency_type;
    }

    public void setCurrency_type(String currency_type) {
        this.currency_type = currency_type;
    }

    public String getResult_status() {
        return result_status;
    }

    public void setResult_status(String result_status) {
        this.result_status = result_status;
    }

    public String getResult_score() {
        return result_score;
    }

    public void setResult_score(String result_score) {
        this.result_score = result_score;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public List<String> getBet_record_id() {
        return bet_record_id;
    }

    public void setBet_record_id(List<String> bet_record_id) {
        this.bet_record_id = bet_record_id;
    }

    public ArrayList<MyBetOptionBean> getBet_option() {
        return bet_option;
    }

    public void setBet_option(ArrayList<MyBetOptionBean> bet_option) {
        this.bet_option = bet_option;
    }

    /** One option the user bet on. */
    public static class MyBetOptionBean extends BaseBean {

        private String name;
        private String rate;
        private String bet_score;
        private String win_score;
        private String create_time;
        private String is_win;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getBet_score() {
            return bet_score;
        }

        public void setBet_score(String bet_score) {
            this.bet_score = bet_score;
        }

        public String getWin_score() {
            return win_score;
        }

        public void setWin_score(String win_score) {
            this.win_score = win_score;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getIs_win() {
            return is_win;
        }

        public void setIs_win(String is_win) {
            this.is_win = is_win;
        }
    }

}
