/*
 * UI-thread task that shows a toast built from a string resource, keeping a single Toast object on
 * the controller.
 */
package com.mitara.drivingmode;

import android.widget.Toast;

class ShowToastTask implements Runnable {
    final int textResId;
    final int duration;
    final DrivingModeController controller;

    ShowToastTask(DrivingModeController controller, int textResId, int duration) {
        this.controller = controller;
        this.textResId = textResId;
        this.duration = duration;
    }

    @Override
    public void run() {
        // The first run creates the toast; later runs set new text and duration on that same
        // object. Both paths need rootActivity to be non-null.
        if (this.controller.toast == null) {
            this.controller.toast = Toast.makeText(this.controller.rootActivity, this.textResId, this.duration);
        } else {
            this.controller.toast.setText(this.controller.rootActivity.getText(this.textResId));
            this.controller.toast.setDuration(this.duration);
        }
        this.controller.toast.show();
    }
}
