package com.evvenix.support.component.util;

/**
 * Numbers from texts.
 */
public class NumberUtils {

    /** The integer in text, or 0 when text is null or no integer. */
    public static int toInteger(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
