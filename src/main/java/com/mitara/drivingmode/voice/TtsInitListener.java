/*
 * Records that synthesizer initialization has finished, mirroring SrInitListener; whichever of the
 * two callbacks arrives second moves the controller to IDLE.
 */
package com.mitara.drivingmode.voice;

import com.iflytek.cloud.InitListener;

class TtsInitListener implements InitListener {
    final VoiceController controller;

    TtsInitListener(VoiceController controller) {
        this.controller = controller;
    }

    @Override
    public void onInit(int code) {
        if (0 == code) {
            VoiceController.log("init TTS success");
        } else {
            VoiceController.log("init TTS error: " +code);
        }

        // Example: if TTS reports first, srInitialized is still false and state stays INITING
        // until the SR callback arrives.
        controller.ttsInitialized = true;
        if (controller.ttsInitialized && controller.srInitialized) {
            controller.state = EngineState.IDLE;
        }
    }
}
