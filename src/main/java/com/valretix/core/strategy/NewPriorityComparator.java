package com.valretix.core.strategy;

import com.valretix.core.bean.AggregationConfigParser;

import java.util.Comparator;

/** Orders prior network configs by their index, lowest first. */
class NewPriorityComparator implements Comparator<AggregationConfigParser.BlockConfig> {
    @Override
    public int compare(AggregationConfigParser.BlockConfig lhs, AggregationConfigParser.BlockConfig rhs) {
        return Integer.compare(lhs.index, rhs.index);
    }
}
