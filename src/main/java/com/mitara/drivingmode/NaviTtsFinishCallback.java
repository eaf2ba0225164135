/*
 * Result callback run when navigation TTS finishes: it logs, stops sound channel 8 on the
 * controller, then passes the result to the next callback if one is set.
 */
package com.mitara.drivingmode;

class NaviTtsFinishCallback implements ResultCallback {
    final ResultCallback nextCallback;
    final DrivingModeController controller;

    NaviTtsFinishCallback(DrivingModeController controller, ResultCallback nextCallback) {
        this.controller = controller;
        this.nextCallback = nextCallback;
    }

    @Override
    public void onResult(ItemInfo info) {
        DrivingModeController.log("navi tts finish");
        // Channel 8 is also the one MessageHandler stops on code 30.
        this.controller.stopSoundChannel(8);
        if (this.nextCallback != null) {
            this.nextCallback.onResult(info);
        }
    }
}
