package com.evvenix.inmobi;

/**
 * The advert screens' resources, taken from R.
 */
public final class AdvertResource {

    public static final class string {
        public static final int download_attention = R.string.download_attention;
    }
}
