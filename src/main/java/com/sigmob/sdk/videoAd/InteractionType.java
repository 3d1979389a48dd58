package com.sigmob.sdk.videoAd;

/** MaterialMeta.interaction_type values: what a click on the ad does. */
public enum InteractionType {
    BrowserType(1),
    DownloadType(2),
    DownloadOpenDeepLinkType(3);

    private final int value;

    InteractionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
