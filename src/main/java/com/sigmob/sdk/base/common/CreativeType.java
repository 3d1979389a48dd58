package com.sigmob.sdk.base.common;

/** MaterialMeta.creative_type values. */
public enum CreativeType {
    CreativeTypeVideo_Tar(1),
    CreativeTypeVideo_Html_Snippet(2),
    CreativeTypeVideo_transparent_html(3),
    CreativeTypeVideo_EndCardURL(4),
    CreativeTypeMRAID(5),
    CreativeTypeSplashVideo(6);

    private final int value;

    CreativeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
