/*
 * Renders the strip with only the no-reward cell at the start, levels - 2 spacers and a
 * final-reward cell at the end, levels views in all; it needs no data.
 */
package com.evvenix.module.guess.ui.tactics.guess;

import android.content.Context;
import android.view.View;

import com.evvenix.module.guess.R;
import com.evvenix.module.guess.ui.widget.RewardLayout;
import com.evvenix.common.ThemeManager;

import java.util.ArrayList;

public class RewardUnstartedBuilder extends RewardViewBuilder {

    public RewardUnstartedBuilder(RewardLayout rewardLayout) {
        super(rewardLayout);
    }

    @Override
    public void render(Context context, int levels) {
        getRewardLayout().resetToRewardView();
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(buildNoView(null));
        for(int i = 0; i < levels - 2; i++){
            viewList.add(new View(context));
        }
        // The label goes in as the ranking argument, so it is non-empty and the cell's template is
        // formatted with it and an empty reward; the null icon URL hides the image.
        viewList.add(buildStartEndView(null, R.drawable.ic_reward_end, ThemeManager.resolveColorFromAttr(context, R.attr.t_3), "最高奖励", ""));
        getRewardLayout().addViews(viewList);
    }
}
