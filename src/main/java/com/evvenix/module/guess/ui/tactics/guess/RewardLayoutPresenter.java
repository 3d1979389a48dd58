/*
 * Holds a context, a renderer and the number of reward views, and on refresh passes them to the
 * renderer; a new renderer or count only shows after the next refresh.
 */
package com.evvenix.module.guess.ui.tactics.guess;

import android.content.Context;

public class RewardLayoutPresenter {

    private Context context;

    private RewardRenderer renderer;

    private int rewardCount;

    public RewardLayoutPresenter(Context context, RewardRenderer renderer, int rewardCount) {
        this.renderer = renderer;
        this.context = context;
        this.rewardCount = rewardCount;
    }

    public RewardLayoutPresenter(Context context, int rewardCount) {
        this(context, null, rewardCount);
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setRenderer(RewardRenderer renderer){
        this.renderer = renderer;
    }

    public void refresh(){
        // With no renderer, as after the two-argument constructor, refresh does nothing.
        if(renderer != null){
            renderer.render(context, rewardCount);
        }
    }

}
