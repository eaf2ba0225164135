/*
 * Runnable that, when run, triggers a settings sync through DrivingModeAgent and does nothing
 * else.
 */
package com.mitara.drivingmode;

import com.mitara.drivingmode.analytics.DrivingModeAgent;

class ShowOfflineMapTask implements Runnable {

    final MainActivity activity;

    ShowOfflineMapTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DrivingModeAgent.syncSettings();
    }

}
