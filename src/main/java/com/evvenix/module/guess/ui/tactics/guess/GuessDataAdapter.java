/*
 * Wraps a GuessRewardMapBean, turning its string level counts into ints, reading the reward texts
 * for the reward views, and classifying progress into a State.
 */
package com.evvenix.module.guess.ui.tactics.guess;

import com.evvenix.module.guess.bean.GuessRewardMapBean;
import com.umeng.fb.util.Log;

public class GuessDataAdapter {

    private static final String TAG = GuessDataAdapter.class.getSimpleName();

    private GuessRewardMapBean rewardMap;

    public GuessDataAdapter(GuessRewardMapBean rewardMap){
        this.rewardMap = rewardMap;
    }

    /**
     * 最大关卡
     */
    public int getMaxLevel(){
        // This is level_total plus one, and a null map gives 1; Integer.parseInt throws
        // NumberFormatException for a non-numeric count.
        return rewardMap == null ? 1 : Integer.parseInt(rewardMap.getLevel_total()) + 1;
    }

    /**
     * 当前关卡
     */
    public int getCurrentLevel(){
        return rewardMap == null ? 0 : Integer.parseInt(rewardMap.getLevel_num());
    }

    public String getCurrentReward(){
        // These reward getters read rewardMap without a null check, so they need a non-null map; a
        // missing sub-entry yields "".
        return rewardMap.getCurrent() == null ? "" : rewardMap.getCurrent().getReward();
    }

    public String getNextReward(){
        return rewardMap.getNext() == null ? "" : rewardMap.getNext().getReward();
    }

    public String getNextTarget(){
        return rewardMap.getNext_target();
    }

    public String getDestinationReward(){
        return rewardMap.getDestination() == null ? "" : rewardMap.getDestination().getReward();
    }

    /**
     * 进度状态：未开始、未通关、未最高关卡、已通关
     */
    public State getState(){
        State state = State.WIN;
        if(rewardMap == null){
            state = State.WIN;
        }else {
            int level = getCurrentLevel();
            int maxLevel = getMaxLevel();
            // Checked in this order, e.g. level_total 5 gives maxLevel 6: level 0 is START, 5 is
            // WIN, 4 is NO_WIN and 1 to 3 are NEXT; with level_total 1 and level 0, START is taken
            // first.
            if(level == 0){
                state = State.START;
            }else if(level == maxLevel - 1){
                state = State.WIN;
            }else if(level == maxLevel - 2){
                state = State.NO_WIN;
            }else {
                state = State.NEXT;
            }
            Log.d(TAG, "当前状态：" + state);
        }
        return state;
    }

    public enum State{
        START, NEXT, NO_WIN, WIN;
    }
}
