/*
 * Adds a visibility-change callback to the window attach, detach and focus callbacks.
 */
package com.valretix.platform.banner;

interface IViewStatusListener extends IWindowStatusListener {
    void onVisibilityChanged(int visibility);
}
