package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of bet.infov2 and bet.bet: one guess with its options and the user's own bet.
 */
public class BetInfoBean extends BaseBean {

    private BetInfoMasterBean data;

    public BetInfoMasterBean getData() {
        return data;
    }

    public void setData(BetInfoMasterBean data) {
        this.data = data;
    }

    /** A guess: what it is about, its options, the score presets and the user's bet record. */
    public static class BetInfoMasterBean extends BaseBean {

        private String id;
        private String title;
        private String content;
        private String related_type;
        private String related_id;
        private String currency_type;
        private String bet_status;
        private List<String> bet_score_options;
        private ArrayList<BetOptionBean> options;
        private BetResultBean bet_record;
        private BetUserBean user;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRelated_type() {
            return related_type;
        }

        public void setRelated_type(String related_type) {
            this.related_type = related_type;
        }

        public String getRelated_id() {
            return related_id;
        }

        public void setRelated_id(String related_id) {
            this.related_id = related_id;
        }

        public String getCurrency_type() {
            return currency_type;
        }

        public void setCurrency_type(String currency_type) {
            this.currency_type = currency_type;
        }

        public String getBet_status() {
            return bet_status;
        }

        public void setBet_status(String bet_status) {
            this.bet_status = bet_status;
        }

        public List<String> getBet_score_options() {
            return bet_score_options;
        }

        public void setBet_score_options(List<String> bet_score_options) {
            this.bet_score_options = bet_score_options;
        }

        public ArrayList<BetOptionBean> getOptions() {
            return options;
        }

        public void setOptions(ArrayList<BetOptionBean> options) {
            this.options = options;
        }

        public BetResultBean getBet_record() {
            return bet_record;
        }

        public void setBet_record(BetResultBean bet_record) {
            this.bet_record = bet_record;
        }

        public BetUserBean getUser() {
            return user;
        }

        public void setUser(BetUserBean user) {
            this.user = user;
        }
    }

    /** One option of a guess. */
    public static class BetOptionBean extends BaseBean {

        private String id;
        private String name;
        private String sort_order;
        private String bet_score;
        private String is_win;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSort_order() {
            return sort_order;
        }

        public void setSort_order(String sort_order) {
            this.sort_order = sort_order;
        }

        public String getBet_score() {
            return bet_score;
        }

        public void setBet_score(String bet_score) {
            this.bet_score = bet_score;
        }

        public String getIs_win() {
            return is_win;
        }

        public void setIs_win(String is_win) {
            this.is_win = is_win;
        }
    }

    /** The user's bet on a guess and its result. */
    public static class BetResultBean extends BaseBean {

        private String id;
        private String sort_order;
        private String bet_score;
        private String bet_score_rank;
        private String result_status;
        private String result_score;
        private String win_score_rank;
        private String share_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSort_order() {
            return sort_order;
        }

        public void setSort_order(String sort_order) {
            this.sort_order = sort_order;
        }

        public String getBet_score() {
            return bet_score;
        }

        public void setBet_score(String bet_score) {
            this.bet_score = bet_score;
        }

        public String getBet_score_rank() {
            return bet_score_rank;
        }

        public void setBet_score_rank(String bet_score_rank) {
            this.bet_score_rank = bet_score_rank;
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

        public String getWin_score_rank() {
            return win_score_rank;
        }

        public void setWin_score_rank(String win_score_rank) {
            this.win_score_rank = win_score_rank;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }
    }

    /** The betting user's balance in the guess's currency. */
    public static class BetUserBean extends BaseBean {

        private String usable_score;

        public String getUsable_score() {
            return usable_score;
        }

        public void setUsable_score(String usable_score) {
            this.usable_score = usable_score;
        }
    }

}
