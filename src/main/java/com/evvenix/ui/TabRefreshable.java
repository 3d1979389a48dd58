package com.evvenix.ui;

/**
 * A tab page that can reload its list when its tab is tapped again.
 */
public interface TabRefreshable {
    void refreshCurrentTab();
}
