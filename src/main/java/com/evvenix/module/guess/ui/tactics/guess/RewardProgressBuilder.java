/*
 * Renders the reward strip partway through the levels: a no-reward cell, spacers up to the current
 * level, the current-reward cell, the next target, more spacers and the final-reward cell, with
 * the current cell selected. The level from setData is clamped into 1 to rewardCount - 3 during
 * render, and the clamped value stays in the field.
 */
package com.evvenix.module.guess.ui.tactics.guess;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.widget.RewardLayout;
import com.evvenix.common.ThemeManager;

import java.util.ArrayList;

public class RewardProgressBuilder extends RewardViewBuilder {

    private int level;

    private String rankText;

    private String currentRewardText;

    private String finalRewardText;

    private String nextRewardText;

    private String currentIconUrl;

    public RewardProgressBuilder(RewardLayout rewardLayout) {
        super(rewardLayout);
    }

    public void setData(int level,
                        String rankText,
                        String currentRewardText,
                        String nextRewardText,
                        String finalRewardText,
                        String currentIconUrl) {
        this.level = level;
        this.rankText = rankText;
        this.currentRewardText = currentRewardText;
        this.nextRewardText = nextRewardText;
        this.finalRewardText = finalRewardText;
        this.currentIconUrl = currentIconUrl;
    }

    @Override
    public void render(Context context, int rewardCount) {
        int maxLevel = rewardCount - 3;
        try {
            // An out-of-range level only prints a stack trace; the throw is caught right away and
            // finally clamps the value.
            if (this.level < 1 || this.level > maxLevel) {
                throw new RuntimeException("关卡：" + this.level + "。当前状态下关卡数量必须是：1 - " + (rewardCount - 1) + "关");
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // 关卡超出范围时修正到 1 - maxLevel
            level = level < 1 ? 1 : level;
            // If rewardCount is below 4, maxLevel is 0 or less and this second step overrides the
            // first, e.g. rewardCount 3 leaves level 0.
            level = level > maxLevel ? maxLevel : level;
        }

        getRewardLayout().resetToRewardView();
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(buildNoView(null));
        // Placing level - 1 spacers after the no-reward cell puts the current cell at index level,
        // matching setSelectedIndex below; e.g. rewardCount 7 and level 2 give no-reward, 1
        // spacer, current at index 2, next, 2 spacers and final, 7 views.
        for(int i = 0; i < level - 1; i++){
            viewList.add(new View(context));
        }
        viewList.add(buildStartEndView(currentIconUrl, R.drawable.ic_reward_start, Color.parseColor("#fff229"),
                currentRewardText, "当前奖励"));
        viewList.add(buildNextView(rankText, nextRewardText));
        // rewardCount - 3 - level spacers keep the total at rewardCount.
        for(int i = 0; i < rewardCount - 3 - level; i++){
            viewList.add(new View(context));
        }
        viewList.add(buildStartEndView(null, R.drawable.ic_reward_end,
                ThemeManager.resolveColorFromAttr(context, R.attr.t_3), finalRewardText, "最高奖励"));
        getRewardLayout().addViews(viewList);
        getRewardLayout().setSelectedIndex(level);
    }

}
