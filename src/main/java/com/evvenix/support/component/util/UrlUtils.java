package com.evvenix.support.component.util;

/**
 * Parts of URLs.
 */
public class UrlUtils {

    /** Last path segment of url without query or fragment: "http://h/a/b.jpg?x=1" gives "b.jpg". */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int q = url.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        int h = url.indexOf('#');
        if (h >= 0 && h < end) {
            end = h;
        }
        String path = url.substring(0, end);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
