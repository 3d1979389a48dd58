/*
 * Splits a platform string into a letter-based name and a trailing numeric level. For example,
 * "GDT2" gives the name GDT with level 2, and "Toutiao_CY" gives level 0. The second constructor
 * takes both parts directly.
 */
package com.valretix.platform.core;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformGroupName {

    /**
     * Letters, underscores and hyphens, then an optional run of digits to the end of the string.
     */
    private static final String regex = "^([_\\-a-zA-Z]+)([\\d]*)$";

    private String platformName;

    private int level;

    public PlatformGroupName(String string) {
        // Null or empty input leaves platformName null and level 0.
        if (TextUtils.isEmpty(string)) {
            return;
        }
        int level = 0;
        String platformName = string;
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(string);
        // Without a match, such as "GDT2x", the whole string is kept as the name with level 0.
        if (m.find()) {
            platformName = m.group(1);
            String temp = m.group(2);
            if (!temp.isEmpty()) {
                // A digit run beyond the int range makes Integer.valueOf throw
                // NumberFormatException out of the constructor.
                level = Integer.valueOf(temp);
            }
        }
        this.platformName = platformName;
        this.level = level;
    }

    public PlatformGroupName(String platformName, int level) {
        this.platformName = platformName;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public String getPlatformName() {
        return platformName;
    }
}
