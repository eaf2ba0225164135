/*
 * Broadcast receiver that flips the stored day/night flag and applies it through
 * DrivingModeController, but only when switching is currently allowed; otherwise the broadcast is
 * dropped with no retry.
 */
package com.mitara.drivingmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitara.drivingmode.util.Utils;

class DayNightModeReceiver extends BroadcastReceiver {

    final MainActivity activity;

    DayNightModeReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DrivingModeController.getInstance().canSwitchDayNightMode()) {
            final boolean current = Utils.getDayTimeMode();
            // Toggles rather than reading the clock, so each broadcast inverts whatever mode is
            // current.
            Utils.setDayTimeMode(!current);
            DrivingModeController.getInstance().switchDayNightMode();
        }
    }
}
