package com.evvenix.support.compat;

/**
 * Finds the view that stands for a key, e.g. the view of an item position, once the screen
 * that wants it comes back.
 */
public interface ViewFinder<K, V> {
    V findView(K key);
}
