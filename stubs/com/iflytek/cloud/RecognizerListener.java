// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.RecognizerListener), written from the app's callers.
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Callbacks of one listening session, on the main looper: begin, end, then a result or an error.
 */
public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
