package com.evvenix.dowaload.multiplex.http;

/**
 * Gives the download engine a fresh Requester for each attempt.
 */
public class RequesterFactory {
    public static Requester getRequester() {
        return new Requester();
    }
}
