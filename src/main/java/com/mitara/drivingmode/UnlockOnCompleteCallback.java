/*
 * Completion callback for a LockedSwitchTask: it unlocks the root activity the task locked, then
 * reports code 0, extra 0 to the task's listener if set.
 */
package com.mitara.drivingmode;

class UnlockOnCompleteCallback implements ResultCallback {
    final LockedSwitchTask parentTask;

    UnlockOnCompleteCallback(LockedSwitchTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public void onResult(ItemInfo info) {
        this.parentTask.controller.rootActivity.unlockAction();
        if (this.parentTask.switchListener != null) {
            this.parentTask.switchListener.onSwitchComplete(0, 0);
        }
    }
}
