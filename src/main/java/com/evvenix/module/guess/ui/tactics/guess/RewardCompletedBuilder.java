/*
 * Renders the reward strip with the current-reward cell first and selected, then the next target
 * with its rank and reward, blank spacer views, and the final-reward cell last. setData must be
 * called before render, otherwise the cells get null texts and show blank lines.
 */
package com.evvenix.module.guess.ui.tactics.guess;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.widget.RewardLayout;
import com.evvenix.common.ThemeManager;

import java.util.ArrayList;

public class RewardCompletedBuilder extends RewardViewBuilder {

    private String currentRewardText;

    private String rankText;

    private String rewardText;

    private String finalRewardText;

    private String iconUrl;

    public RewardCompletedBuilder(RewardLayout rewardLayout) {
        super(rewardLayout);
    }

    public void setData(String currentRewardText,
                        String rankText,
                        String rewardText,
                        String finalRewardText,
                        String iconUrl) {
        this.currentRewardText = currentRewardText;
        this.rankText = rankText;
        this.rewardText = rewardText;
        this.finalRewardText = finalRewardText;
        this.iconUrl = iconUrl;
    }

    @Override
    public void render(Context context, int rewardCount) {
        getRewardLayout().resetToRewardView();
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(buildStartEndView(iconUrl, R.drawable.ic_reward_start, Color.parseColor("#fff229"), currentRewardText, "当前奖励"));
        viewList.add(buildNextView(rankText, rewardText));
        // rewardCount - 3 spacers bring the total to rewardCount views, e.g. 6 gives current,
        // next, 3 spacers and final; below 3 the loop adds none and 3 views remain.
        for(int i = 0; i < rewardCount - 3; i++){
            viewList.add(new View(context));
        }
        viewList.add(buildStartEndView(null, R.drawable.ic_reward_end,
                ThemeManager.resolveColorFromAttr(context, R.attr.t_3), finalRewardText, "最高奖励"));
        getRewardLayout().addViews(viewList);
        // Index 0 is the current-reward cell.
        getRewardLayout().setSelectedIndex(0);
    }

}
