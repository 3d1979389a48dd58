package com.valretix.core.banner.strategy;

/** How a banner network is chosen: from the prior list by priority, or from the normal list by weight. */
public enum StrategyType {
    Prior, Normal
}
