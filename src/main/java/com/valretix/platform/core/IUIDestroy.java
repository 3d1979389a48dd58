/*
 * Declares a single teardown callback for UI components.
 */
package com.valretix.platform.core;

public interface IUIDestroy {

    /**
     * 销毁
     */
    void onDestroy();
}
