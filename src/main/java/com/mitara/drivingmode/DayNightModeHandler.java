package com.mitara.drivingmode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mitara.drivingmode.util.Utils;

class DayNightModeHandler extends Handler {

    final DayNightModeController controller;

    DayNightModeHandler(DayNightModeController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each message compares the stored mode with the clock-based mode.
        final boolean currentMode = Utils.getDayTimeMode();
        final boolean updatedMode = Utils.isDaytime();
        if (currentMode != updatedMode) {
            if (DrivingModeController.getInstance().canSwitchDayNightMode()) {
                Utils.setDayTimeMode(updatedMode);
                DrivingModeController.getInstance().switchDayNightMode();
            } else {
                // Retry in 2 s while switching is not allowed; the 10-minute check is queued once a
                // check finds the mode settled, so only one chain of checks runs.
                controller.handler.sendEmptyMessageDelayed(0, 2000L);
                return;
            }
        }
        controller.handler.sendEmptyMessageDelayed(0, 600000L); // period 10min
    }

}
