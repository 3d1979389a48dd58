package com.valretix.ads.checker.bean;

/** One log line shown by the checker window. */
public class LogBean {
    private String mMessage;

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
