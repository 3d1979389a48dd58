package com.evvenix;

/**
 * Names the app shows.
 */
public class AppConfig {

    /** The name of the app's coins. */
    public static String COIN_NAME = "金币";
}
