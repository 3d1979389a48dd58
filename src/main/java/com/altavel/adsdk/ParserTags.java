package com.altavel.adsdk;

/**
 * Intent extra keys shared by the ad screens.
 */
public class ParserTags {
    public static final String adentity = "adentity";
}
