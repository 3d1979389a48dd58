package com.valretix.common.utils;

public final class StringUtil {
    private StringUtil() {
    }

    /** True for null, "" and the text "null". */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }
}
