/*
 * Starts a dedicated handler thread whose handler runs a day/night check at once and then
 * reschedules itself.
 */
package com.mitara.drivingmode;

import android.os.Handler;
import android.os.HandlerThread;

import com.mitara.drivingmode.util.Logger;

public class DayNightModeController {

    Handler handler;

    public DayNightModeController() {
        log("DayNightModeController");
        final HandlerThread thread = new HandlerThread("DayNightModeController_HandlerThread");
        thread.start();
        handler = new DayNightModeHandler(this, thread.getLooper());
        // A delay of 0 runs the first check as soon as the looper starts.
        handler.sendEmptyMessageDelayed(0, 0L); // first check no timeout.
    }

    public void stop() {
        // Quitting the looper ends the thread and drops any queued check.
        handler.getLooper().quit();
    }

    private static void log(String msg) {
        Logger.log("DayNightModeController", msg);
    }
}
