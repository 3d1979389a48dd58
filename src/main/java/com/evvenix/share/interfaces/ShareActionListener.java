package com.evvenix.share.interfaces;

/**
 * Implemented by the screen that opens the share popup: told of each step of a share.
 */
public interface ShareActionListener {
    void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType);
}
