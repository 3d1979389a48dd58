package com.evvenix.support.component.m3u8.parse;

/**
 * The text is no m3u8 playlist.
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
