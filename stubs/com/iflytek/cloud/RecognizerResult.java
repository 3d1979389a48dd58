/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): one dictation segment as the
 * service's JSON ({"sn":..,"ls":..,"ws":[{"cw":[{"w":..}]}]}).
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
