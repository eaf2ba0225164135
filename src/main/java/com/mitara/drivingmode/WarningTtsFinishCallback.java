/*
 * Result callback run when warning TTS finishes: it logs, stops sound channel 6 on the controller,
 * then passes the result to the next callback if one is set.
 */
package com.mitara.drivingmode;

class WarningTtsFinishCallback implements ResultCallback {
    final ResultCallback nextCallback;
    final DrivingModeController controller;

    WarningTtsFinishCallback(DrivingModeController controller, ResultCallback nextCallback) {
        this.controller = controller;
        this.nextCallback = nextCallback;
    }

    @Override
    public void onResult(ItemInfo info) {
        DrivingModeController.log("warning tts finish");
        // Each finish callback stops its own channel: 6 here, 8 for navigation TTS, 2 in
        // ChainedResultCallback.
        this.controller.stopSoundChannel(6);
        if (this.nextCallback != null) {
            this.nextCallback.onResult(info);
        }
    }
}
