/*
 * Result callback that stops sound channel 2 on the controller, then forwards the same result to
 * the next callback, skipping that step when it is null.
 */
package com.mitara.drivingmode;

class ChainedResultCallback implements ResultCallback {
    final ResultCallback nextCallback;
    final DrivingModeController controller;

    ChainedResultCallback(DrivingModeController controller, ResultCallback nextCallback) {
        this.controller = controller;
        this.nextCallback = nextCallback;
    }

    @Override
    public void onResult(ItemInfo info) {
        this.controller.stopSoundChannel(2);
        if (this.nextCallback != null) {
            this.nextCallback.onResult(info);
        }
    }
}
