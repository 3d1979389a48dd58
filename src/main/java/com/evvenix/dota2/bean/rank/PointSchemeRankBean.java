package com.evvenix.dota2.bean.rank;

import com.evvenix.bean.BaseBean;
import java.util.ArrayList;

public class PointSchemeRankBean extends BaseBean {
    private String rank;
    private String use_rate;
    private String victories;
    private ArrayList<PointSchemeRankContentBean> content;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getUse_rate() {
        return use_rate;
    }

    public void setUse_rate(String use_rate) {
        this.use_rate = use_rate;
    }

    public String getVictories() {
        return victories;
    }

    public void setVictories(String victories) {
        this.victories = victories;
    }

    public ArrayList<PointSchemeRankContentBean> getContent() {
        return content;
    }

    public void setContent(ArrayList<PointSchemeRankContentBean> content) {
        this.content = content;
    }

    public static class PointSchemeRankContentBean {
        private String pic;
        private ArrayList<Integer> add;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public ArrayList<Integer> getAdd() {
            return add;
        }

        public void setAdd(ArrayList<Integer> add) {
            this.add = add;
        }
    }
}
