/*
 * Immutable value describing how a reward video ad ended: whether the reward was earned, how much
 * was granted and under what reward name.
 */
package com.sigmob.sdk.rewardVideoAd;

public class AdCloseResult {

    // 是否获得奖励
    private final boolean rewarded;

    // 奖励数量
    private final int rewardAmount;

    // 奖励名称
    private final String rewardName;

    /**
     * Package-private, so only code in this package creates results; the argument order differs
     * from the field order.
     */
    AdCloseResult(int rewardAmount, String rewardName, boolean rewarded) {
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
        this.rewarded = rewarded;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }
}
