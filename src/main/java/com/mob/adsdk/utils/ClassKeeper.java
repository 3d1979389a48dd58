package com.mob.adsdk.utils;

/**
 * Marks a public type of the SDK whose name and members are kept as they are.
 */
public interface ClassKeeper {
}
