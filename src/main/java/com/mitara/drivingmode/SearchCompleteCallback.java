/*
 * Result callback that first forwards the result to the next callback if one is set, then calls
 * notifyMusicStopPlayTts and abandons audio focus only while the controller holds it.
 */
package com.mitara.drivingmode;

class SearchCompleteCallback implements ResultCallback {
    final ResultCallback nextCallback;
    final DrivingModeController controller;

    SearchCompleteCallback(DrivingModeController controller, ResultCallback nextCallback) {
        this.controller = controller;
        this.nextCallback = nextCallback;
    }

    @Override
    public void onResult(ItemInfo info) {
        if (this.nextCallback != null) {
            this.nextCallback.onResult(info);
        }
        this.controller.notifyMusicStopPlayTts();
        if (this.controller.audioFocusHeld) {
            this.controller.abandonAudioFocus();
        }
    }
}
