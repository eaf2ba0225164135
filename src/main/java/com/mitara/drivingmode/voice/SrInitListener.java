/*
 * Records that recognizer initialization has finished; once this and the TTS callback have both
 * arrived, the controller moves from INITING to IDLE.
 */
package com.mitara.drivingmode.voice;

import com.iflytek.cloud.InitListener;

class SrInitListener implements InitListener {
    final VoiceController controller;

    SrInitListener(VoiceController controller) {
        this.controller = controller;
    }

    @Override
    public void onInit(int code) {
        if (0 == code) {
            VoiceController.log("init SR success");
        } else {
            VoiceController.log("init SR error: " +code);
        }

        // Set even when code is nonzero, so a failed init still counts as finished.
        controller.srInitialized = true;
        if (controller.ttsInitialized && controller.srInitialized) {
            controller.state = EngineState.IDLE;
        }
    }
}
