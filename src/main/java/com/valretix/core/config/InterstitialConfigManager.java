package com.valretix.core.config;

import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.core.helper.ShowLimitHelper;
import com.valretix.core.strategy.InsertAdStrategy;

import java.util.List;

/**
 * Holds the interstitial ad configuration as the native one is kept. The show counters that
 * InsertAdStrategy reads go under the "interstitial" keys.
 */
public class InterstitialConfigManager extends NativeConfigManager {

    /** The ready networks of the block, as the strategy that loads them reports them. */
    public String getReadyPlatforms(String blockId) {
        return InsertAdStrategy.get().getReadyPlatformSet(blockId);
    }

    @Override
    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> thirdPartyBlockInfos) {
        super.setThirdPartyBlockInfos(thirdPartyBlockInfos);
        for (ThirdPartyBlockInfo blockInfo : thirdPartyBlockInfos) {
            if (blockInfo.getPrioritConfig() != null) {
                for (ThirdPartyBlockInfo.PriorBlockConfig config : blockInfo.getPrioritConfig()) {
                    if (config != null) {
                        ShowLimitHelper.syncShowLimit("interstitial" + config.getThirdPartyName() + "priorit");
                    }
                }
            }
            if (blockInfo.getConfigs() != null) {
                for (ThirdPartyBlockInfo.BlockConfig config : blockInfo.getConfigs()) {
                    if (config != null) {
                        ShowLimitHelper.syncShowLimit("interstitial" + config.getThirdPartyName());
                    }
                }
            }
        }
    }
}
