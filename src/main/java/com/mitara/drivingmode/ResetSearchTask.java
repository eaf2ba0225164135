/*
 * UI-thread task posted for message 60 that asks the page manager to update music state.
 */
package com.mitara.drivingmode;

class ResetSearchTask implements Runnable {
    final MessageHandler handler;

    ResetSearchTask(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        PageManager.getInstance().updateMusicState();
    }
}
