package com.sigmob.sdk.base.common;

/** Ad events whose tracking URLs AdEventDispatcher calls; getEventName() matches Tracking. */
public enum AdEventType {
    AD_START("start"), AD_VIDEO_START("video_start"), AD_PLAY_QUARTER("play_quarter"),
    AD_PLAY_TWO_QUARTERS("play_two_quarters"), AD_PLAY_THREE_QUARTERS("play_three_quarters"),
    AD_PLAY_COMPLETE("play_complete"), AD_COMPLETE("complete"), AD_FINISH("finish"), AD_REWARD("reward"),
    AD_SHOW("show"), AD_SHOW_SKIP("show_skip"), AD_SKIP("skip"), AD_CLICK("click"), AD_CLICK_SKIP("click_skip"),
    AD_COMPANION_CLICK("companion_click"), AD_OPEN_DEEPLINK("open_deeplink"), AD_CLOSE("close"),
    AD_VCLOSE("vclose"), AD_MUTE("mute"), AD_UNMUTE("unmute"), AD_ROTATION("rotation");

    private final String eventName;

    AdEventType(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
