/*
 * Callback fired when the in-app browser overlay is closed.
 */
package com.valretix.adx.utils;

public interface JumpListener {
	void onBrowserClose();
}
