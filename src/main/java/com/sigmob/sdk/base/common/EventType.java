package com.sigmob.sdk.base.common;

/** Kinds of event the SDK logs; getValue() is the name sent. */
public enum EventType {
    REQUEST("request"), RESPOND("respond"), LOAD("load"), START("start"), CLICK("click"), CLOSE("close"),
    SKIP("skip"), ENDCARD("endcard"), COMPANION("companion"), COMPLETE("complete"), FINISH("finish"),
    VCLOSE("vclose"), SILENT("silent"), SCREENSWITCH("screenswitch"), PLAY("play"),
    DOWNLOAD_START("download_start"), TARGET_URL("target_url");

    private final String value;

    EventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
