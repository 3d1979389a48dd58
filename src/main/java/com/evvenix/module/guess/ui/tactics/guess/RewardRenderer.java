/*
 * Single render hook that RewardLayoutPresenter calls and each reward builder implements.
 */
package com.evvenix.module.guess.ui.tactics.guess;

import android.content.Context;

public interface RewardRenderer {

    /**
     * 渲染奖励页面
     * @param rewardCount 奖励视图总数
     */
    public void render(Context context, int rewardCount);
}
