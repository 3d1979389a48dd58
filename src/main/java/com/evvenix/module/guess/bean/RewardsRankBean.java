package com.evvenix.module.guess.bean;

import com.evvenix.bean.ListBean;
import java.util.List;

/**
 * A period's reward rank; its rows are the list.
 */
public class RewardsRankBean extends ListBean {

    private String time_length;
    private String start_time;
    private String end_time;
    private List<RewardsRankInfoBean> list;

    public String getTime_length() {
        return time_length;
    }

    public void setTime_length(String time_length) {
        this.time_length = time_length;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public List<RewardsRankInfoBean> getList() {
        return list;
    }

    public void setList(List<RewardsRankInfoBean> list) {
        this.list = list;
    }

    @Override
    public List<RewardsRankInfoBean> getItemList() {
        return list;
    }
}
