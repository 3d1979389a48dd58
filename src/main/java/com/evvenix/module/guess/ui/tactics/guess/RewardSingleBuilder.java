/*
 * Renders the strip with a no-reward cell first, rewardCount - 2 spacers and a win cell with the
 * reward text and icon last, rewardCount views in all, e.g. 5 gives no-reward, 3 spacers and win.
 */
package com.evvenix.module.guess.ui.tactics.guess;

import android.content.Context;
import android.view.View;

import com.evvenix.module.guess.ui.widget.RewardLayout;

import java.util.ArrayList;

public class RewardSingleBuilder extends RewardViewBuilder {

    private String rewardText;

    private String iconUrl;

    public RewardSingleBuilder(RewardLayout rewardLayout) {
        super(rewardLayout);
    }

    public void setData(String rewardText, String iconUrl){
        this.rewardText = rewardText;
        this.iconUrl = iconUrl;
    }

    @Override
    public void render(Context context, int rewardCount) {
        getRewardLayout().resetToRewardView();
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(buildNoView(null));
        for(int i = 0; i < rewardCount - 2; i++){
            viewList.add(new View(context));
        }
        viewList.add(buildWinView(iconUrl, rewardText));
        // No selected index is set here.
        getRewardLayout().addViews(viewList);
    }
}
