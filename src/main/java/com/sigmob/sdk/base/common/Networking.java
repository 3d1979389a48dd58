package com.sigmob.sdk.base.common;

import com.sigmob.volley.toolbox.i;

/** The SDK's file downloader. */
public class Networking {
    private static final i downloader = new i();

    public static i getDownloader() {
        return downloader;
    }
}
