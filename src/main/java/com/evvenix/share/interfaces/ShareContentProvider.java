package com.evvenix.share.interfaces;

import com.evvenix.model.ShareContent;

/**
 * Implemented by the screen that opens the share popup: gives the content for the chosen platform.
 */
public interface ShareContentProvider {
    ShareContent getShareContent(ShareEnum.PlatformType platformType);
}
