/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): callbacks of a dictation session
 * without the SDK's dialog.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onVolumeChanged(int volume);

    void onResult(RecognizerResult result, boolean isLast);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onError(SpeechError error);

    void onEndOfSpeech();

    void onBeginOfSpeech();
}
