/*
 * UI-thread task posted for message 40 that makes the page manager's top navigation visible.
 */
package com.mitara.drivingmode;

class RefreshSearchTask implements Runnable {
    final MessageHandler handler;

    RefreshSearchTask(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        PageManager.getInstance().setTopNaviVisible(true, true);
    }
}
