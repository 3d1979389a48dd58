package com.evvenix.support.lib.pullToRefresh;

/**
 * Told when the user taps the retry view of a list: of its first page, or of a next page.
 */
public interface RetryListener {
    void onRequestRetry();

    void onRequestLoadMoreRetry();
}
