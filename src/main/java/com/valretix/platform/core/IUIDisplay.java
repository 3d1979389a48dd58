/*
 * Pause and resume callbacks for UI components as their display state changes.
 */
package com.valretix.platform.core;

public interface IUIDisplay {

    void onPause();

    void onResume();
}
