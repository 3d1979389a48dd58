package com.sigmob.sdk.base.common;

import com.sigmob.volley.toolbox.FileDownloader;

/** The SDK's file downloader. */
public class Networking {
    private static final FileDownloader downloader = new FileDownloader();

    public static FileDownloader getDownloader() {
        return downloader;
    }
}
