/*
 * Timer task that, when it fires, kills the app's own process by its pid, ending every component
 * running in it.
 */
package com.draberen.settings;

import java.util.TimerTask;

class KillProcessTask extends TimerTask {
    final UpdateChecker controller;

    KillProcessTask(UpdateChecker controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
