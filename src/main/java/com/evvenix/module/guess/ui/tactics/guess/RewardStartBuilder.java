/*
 * Renders the strip with the no-reward cell first, rewardCount - 3 spacers, then the
 * current-reward cell and a no-win cell with the target rank and its reward at the end,
 * rewardCount views in all.
 */
package com.evvenix.module.guess.ui.tactics.guess;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.widget.RewardLayout;

import java.util.ArrayList;

public class RewardStartBuilder extends RewardViewBuilder {

    private String currentRewardText;

    private String iconUrl;

    private String rankText;

    private String rewardText;

    public RewardStartBuilder(RewardLayout rewardLayout) {
        super(rewardLayout);
    }

    /**
     * Parameter order differs from field use: rewardText comes before rankText here, while
     * buildNoWinView takes rank first and reward second.
     */
    public void setData(String currentRewardText,
                        String rewardText,
                        String rankText,
                        String iconUrl){
        this.currentRewardText = currentRewardText;
        this.iconUrl = iconUrl;
        this.rankText = rankText;
        this.rewardText = rewardText;
    }

    @Override
    public void render(Context context, int rewardCount) {
        getRewardLayout().resetToRewardView();
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(buildNoView(null));
        // E.g. rewardCount 6 gives no-reward, 3 spacers, current and no-win.
        for(int i = 0; i < rewardCount - 3; i++){
            viewList.add(new View(context));
        }
        viewList.add(buildStartEndView(iconUrl, R.drawable.ic_reward_start, Color.parseColor("#fff229"), currentRewardText, "当前奖励"));
        viewList.add(buildNoWinView(rankText, rewardText));
        getRewardLayout().addViews(viewList);
    }
}
