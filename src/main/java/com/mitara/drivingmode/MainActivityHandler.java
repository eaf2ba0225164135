/*
 * Handler on the creating thread's looper that updates MainActivity: code 10 marks day/night
 * switching as safe, code 20 switches to the tab index in arg1, and other codes are ignored.
 */
package com.mitara.drivingmode;

import android.os.Handler;
import android.os.Message;

class MainActivityHandler extends Handler {

    final MainActivity activity;

    MainActivityHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                activity.mIsSafeToSwitchDayNightMode = true;
                break;
            case 20:
                activity.switchTab(msg.arg1);
                break;
        }
    }
}
