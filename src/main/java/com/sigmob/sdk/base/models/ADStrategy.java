package com.sigmob.sdk.base.models;

import com.sigmob.sdk.base.models.ssp.pb.Strategy;

import java.util.HashMap;
import java.util.Map;

/**
 * A strategy of the strategy response: which ad network ("sigmob") serves the placement, with
 * its options.
 */
public class ADStrategy {
    private final String name;
    private final Map<String, Object> options;

    public ADStrategy(Strategy strategy) {
        this.name = strategy.name == null ? "" : strategy.name;
        this.options = new HashMap<String, Object>(strategy.options);
    }

    public String getName() { return name; }
    public Map<String, Object> getOptions() { return options; }

    @Override
    public String toString() {
        return name;
    }
}
