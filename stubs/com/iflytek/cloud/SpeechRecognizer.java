/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the dictation engine. It reports
 * itself ready (code 0) to the InitListener, as the device's engine does once loaded, and
 * accepts the dictation parameters; recognition itself runs through ui.RecognizerDialog.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(0);
        }
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public boolean destroy() {
        return true;
    }
}
