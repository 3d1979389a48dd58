package com.evvenix.support.component.html;

/**
 * Text checks used by the screens that show server text.
 */
public class StringUtils {

    /** True for null and for a text of length 0. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
