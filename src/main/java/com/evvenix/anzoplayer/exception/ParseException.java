package com.evvenix.anzoplayer.exception;

/**
 * A player reply that is no success: the server's code and message.
 */
public class ParseException extends Exception {
    public ParseException(String code, String message) {
        super(code + " " + message);
    }
}
