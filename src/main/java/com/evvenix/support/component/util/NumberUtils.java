package com.evvenix.support.component.util;

/**
 * Numbers from text.
 */
public class NumberUtils {

    /** The text as an int; 0 when it is null or not a whole number. */
    public static int toInteger(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
