package com.evvenix;

/**
 * A cache of data read from the local files, dropped by clear().
 */
public abstract class BaseCache {

    public abstract void clear();
}
