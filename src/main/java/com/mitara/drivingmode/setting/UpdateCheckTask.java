/*
 * Runs the controller's auto-update check on the HandlerThread it was posted to, then quits that
 * thread's looper so the thread ends.
 */
package com.mitara.drivingmode.setting;

import android.os.HandlerThread;

 class UpdateCheckTask implements Runnable {
    final OfflineMapController manager;
    final HandlerThread thread;

    UpdateCheckTask(OfflineMapController manager, HandlerThread thread) {
        this.manager = manager;
        this.thread = thread;
    }

    @Override
    public void run() {
        manager.autoUpdateOfflineMap();
        thread.getLooper().quitSafely();
    }
}
