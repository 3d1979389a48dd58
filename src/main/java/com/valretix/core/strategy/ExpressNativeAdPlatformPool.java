/*
 * Builds two maps from every block config at construction: unique id to platform loader, and block
 * id to the set of ids whose SDK is present. For each block, the prior list is processed first,
 * creating loaders through ExpressNativeAdFactory. Entries whose loader is null or whose SDK is
 * missing are recorded per block in mIncludeFailedPlatforms. The generic list then reuses any
 * loader already stored, by this block or an earlier one, and flags it with
 * setPriorGenericConfigEnable. getPlatformList turns a block's id set back into loader objects.
 */
package com.valretix.core.strategy;

import com.valretix.common.utils.StringUtil;
import com.valretix.core.config.AppBlockConfig;
import com.valretix.core.config.ConfigContainer;
import com.valretix.core.config.SupplierBlockInfo;
import com.valretix.core.factory.ExpressNativeAdFactory;
import com.valretix.platform.nativead.AbstractExpressNativePlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A pool of the express native ad platforms, grouped by block.
 *
 */
public class ExpressNativeAdPlatformPool {
    /**
     * [blockId, Set<uniqueId>]
     */
    private Map<String, Set<String>> blockPlatformTable;

    /**
     * Unique id to loader, shared by all blocks. Only loaders whose SDK is included are put here,
     * so one id maps to one loader even when several blocks list it.
     */
    private Map<String, AbstractExpressNativePlatform> mAllAdPlatforms;

    /**
     * Block id to ids that could not be used. Prior entries store the loader's platform id, and
     * generic entries store the unique id.
     */
    private Map<String, Set<String>> mIncludeFailedPlatforms;

    ExpressNativeAdPlatformPool(ConfigContainer config) {
        mIncludeFailedPlatforms = new HashMap<>();
        mAllAdPlatforms = new HashMap<>(4);
        blockPlatformTable = new HashMap<>(4);
        for (AppBlockConfig blockConfig : config.getAllBlockConfigs()) {
            Set<String> list = new HashSet<>();
            // The set is registered before it is filled, so a block with no usable platform still
            // maps to an empty set.
            blockPlatformTable.put(blockConfig.getBlockId(), list);
            List<SupplierBlockInfo> priorBlockList = blockConfig
                    .getPriorBlockList();
            if (priorBlockList != null && priorBlockList.size() > 0) {
                for (SupplierBlockInfo info : priorBlockList) {
                    // The factory is called for every prior entry without checking the map, so a
                    // repeated unique id gets a new loader that replaces the stored one.
                    AbstractExpressNativePlatform adLoader = ExpressNativeAdFactory.getInstance()
                            .obtainAdPlugin(info);
                    if (adLoader != null && adLoader.isSDKIncluded()) {
                        mAllAdPlatforms.put(info.getUniqueId(), adLoader);
                        list.add(info.getUniqueId());
                        // A usable loader skips the failure bookkeeping below.
                        continue;
                    }
                    //SDK Not Included
                    Set<String> failedList = mIncludeFailedPlatforms.get(blockConfig.getBlockId());
                    // The failed set is created lazily, so blocks whose entries all load never get
                    // a key here.
                    if (failedList == null) {
                        failedList = new HashSet<>();
                        mIncludeFailedPlatforms.put(blockConfig.getBlockId(), failedList);
                    }
                    if (adLoader != null) {
                        // A null loader has no platform id, so nothing is recorded for it.
                        failedList.add(adLoader.getPlatformId());
                    }

                }
            }
            List<SupplierBlockInfo> genericBlockList = blockConfig
                    .getGenericBlockList();
            if (genericBlockList != null && genericBlockList.size() > 0) {
                for (SupplierBlockInfo info : genericBlockList) {
                    // A new loader is created only when no usable one is stored for this unique id
                    // yet.
                    if (!mAllAdPlatforms.containsKey(info.getUniqueId())
                            || mAllAdPlatforms.get(info.getUniqueId()) == null) {
                        AbstractExpressNativePlatform adLoader = ExpressNativeAdFactory.getInstance()
                                .obtainAdPlugin(info);
                        if (adLoader != null && adLoader.isSDKIncluded()) {
                            mAllAdPlatforms.put(info.getUniqueId(), adLoader);
                            list.add(info.getUniqueId());
                        } else {
                            //SDK Not Included
                            Set<String> failedList = mIncludeFailedPlatforms.get(blockConfig.getBlockId());
                            if (failedList == null) {
                                failedList = new HashSet<>();
                                mIncludeFailedPlatforms.put(blockConfig.getBlockId(), failedList);
                            }
                            // Unlike the prior branch, the unique id is recorded, and it is
                            // recorded even when the factory returned null.
                            failedList.add(info.getUniqueId());
                        }
                    } else {
                        // An id already created by this block's prior list or by an earlier block
                        // is flagged here. It is also added to this block's set.
                        mAllAdPlatforms.get(info.getUniqueId()).setPriorGenericConfigEnable();
                        list.add(info.getUniqueId());
                    }
                }
            }
        }
    }

    /**
     * Get the platform list.
     *
     * @param blockId block id from request.
     */
    public List<AbstractExpressNativePlatform> getPlatformList(String blockId) {
        // Empty id returns Collections.emptyList(), which cannot be modified; callers that add to
        // the result must copy it first.
        if (StringUtil.isEmpty(blockId)) {
            return Collections.emptyList();
        } else {
            Set<String> platformIdList = blockPlatformTable.get(blockId);
            if (platformIdList == null || platformIdList.size() <= 0) {
                return Collections.emptyList();
            } else {
                // Order follows HashSet iteration, not config order. For example, a block with
                // prior [a] and generic [b] may return b before a.
                List<AbstractExpressNativePlatform> platformList = new ArrayList<>();
                for (String platformId : platformIdList) {
                    // Every id in a block set was put into mAllAdPlatforms together with a
                    // non-null loader, so this lookup finds one.
                    platformList.add(mAllAdPlatforms.get(platformId));
                }
                return platformList;
            }
        }
    }


}
