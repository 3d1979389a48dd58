package com.evvenix.module.guess.bean;

import com.evvenix.bean.BaseBean;

/**
 * The reward map of a guessing period: levels passed and the rewards on the way.
 */
public class GuessRewardMapBean extends BaseBean {

    private String level_total;
    private String level_num;
    private String next_target;
    private String reward;
    private String rand_read;
    private String profit;
    private String start_time;
    private String end_time;
    private LevelBean current;
    private LevelBean next;
    private LevelBean destination;

    public String getLevel_total() {
        return level_total;
    }

    public void setLevel_total(String level_total) {
        this.level_total = level_total;
    }

    public String getLevel_num() {
        return level_num;
    }

    public void setLevel_num(String level_num) {
        this.level_num = level_num;
    }

    public String getNext_target() {
        return next_target;
    }

    public void setNext_target(String next_target) {
        this.next_target = next_target;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getRand_read() {
        return rand_read;
    }

    public void setRand_read(String rand_read) {
        this.rand_read = rand_read;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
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

    public LevelBean getCurrent() {
        return current;
    }

    public void setCurrent(LevelBean current) {
        this.current = current;
    }

    public LevelBean getNext() {
        return next;
    }

    public void setNext(LevelBean next) {
        this.next = next;
    }

    public LevelBean getDestination() {
        return destination;
    }

    public void setDestination(LevelBean destination) {
        this.destination = destination;
    }

    /** The reward of one level. */
    public static class LevelBean extends BaseBean {

        private String reward;

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }
    }

}
