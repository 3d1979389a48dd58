/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the SDK's entry, created once with
 * the app's "appid=..." parameters. This stand-in talks to no server, so it needs none of them.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
