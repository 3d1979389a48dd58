package com.mob.adsdk.utils;

/**
 * Marks a class whose public methods are kept as they are.
 */
public interface PublicMethodKeeper {
}
