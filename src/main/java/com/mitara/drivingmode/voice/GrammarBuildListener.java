/*
 * Receives the SDK's grammar-build completion and returns the shared VoiceController to IDLE,
 * ending the LOADING_GRAMMAR phase that loadGrammar entered.
 */
package com.mitara.drivingmode.voice;

import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.SpeechError;

class GrammarBuildListener implements GrammarListener {

    final VoiceController controller;

    GrammarBuildListener(VoiceController controller) {
        this.controller = controller;
    }

    @Override
    public void onBuildFinish(String grammarId, SpeechError speechError) {
        VoiceController.log("GrammarListener, onBuildFinish " + grammarId + ", " + speechError);
        // IDLE is set whether or not speechError reports a failure; the error only reaches the
        // log.
        controller.state = EngineState.IDLE;
    }
}
