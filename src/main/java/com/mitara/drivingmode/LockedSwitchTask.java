/*
 * Runnable that locks the root activity and then starts the page manager's day/night switch; an
 * UnlockOnCompleteCallback built from this task later unlocks the activity and notifies the
 * listener.
 */
package com.mitara.drivingmode;

class LockedSwitchTask implements Runnable {
    final SwitchCompleteListener switchListener;
    final DrivingModeController controller;

    LockedSwitchTask(DrivingModeController controller, SwitchCompleteListener switchListener) {
        this.controller = controller;
        this.switchListener = switchListener;
    }

    @Override
    public void run() {
        this.controller.rootActivity.lockAction();
        PageManager.getInstance().startSwitchDayNightMode(new UnlockOnCompleteCallback(this));
    }
}
