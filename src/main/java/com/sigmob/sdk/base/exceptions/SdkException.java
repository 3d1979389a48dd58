package com.sigmob.sdk.base.exceptions;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
