/*
 * Holds one public static string constant, appName, set to "GuessAppName".
 */
package com.evvenix.module.guess.ui.constants;

public class GuessConstants {
    public static final String appName = "GuessAppName";

}
