/*
 * Turns the speech engine's callbacks into controller updates. Most callbacks only log through
 * VoiceController.log. onCompleted fires both for a normal end and for an error: it ends the
 * controller's speaking through tryEndSpeak, then, if a speech callback is set, hands that
 * callback a VoiceEvent.
 */
package com.mitara.drivingmode.voice;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

/**
 * When speech ends, returns the controller from PLAYING_TTS to IDLE and tells its speech
 * callback with a completed VoiceEvent; an error goes in as code 2 with its code and text.
 */
class TtsListener implements SynthesizerListener {

    /**
     * Shared with the controller that created this listener. onCompleted reads its speechCallback
     * on every call, so a callback set or cleared later is picked up.
     */
    final VoiceController controller;

    TtsListener(VoiceController controller) {
        this.controller = controller;
    }

    @Override
    public void onSpeakBegin() {
        VoiceController.log("onSpeakBegin");
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

    }

    @Override
    public void onSpeakPaused() {
        VoiceController.log("onSpeakPaused");
    }

    @Override
    public void onSpeakResumed() {
        VoiceController.log("onSpeakResumed");
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {

    }

    @Override
    public void onCompleted(SpeechError speechError) {
        VoiceController.log("onCompleted, " + speechError);
        // Runs before the callback is told, so anything the callback does happens after
        // tryEndSpeak.
        controller.tryEndSpeak();
        if (controller.speechCallback != null) {
            VoiceEvent event = new VoiceEvent();
            // The event is marked COMPLETED even on error. On a normal end, code, index and title
            // keep whatever VoiceEvent gives them by default.
            event.completion = CompletionState.COMPLETED;
            if (speechError != null) {
                event.code = 2;
                event.index = speechError.getErrorCode();
                event.title = speechError.getErrorDescription();
            }
            controller.speechCallback.onResult(event);
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
        VoiceController.log("onEvent, " + eventType + ", " + arg1 + ", " + arg2 + ", " + bundle);
    }
}
