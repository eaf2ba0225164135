/*
 * Closes the card through notificationFloor when that floor exists, then pops one page only if a
 * page manager exists and its current page is a MessagePage.
 */
package com.mitara.drivingmode;

import com.mitara.drivingmode.message.MessagePage;

/**
 * Runs on the UI thread after the messages were cleared: closes the SMS card and leaves the
 * message page.
 */
class SmsClearedTask implements Runnable {
    final DrivingModeController controller;

    SmsClearedTask(DrivingModeController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (this.controller.notificationFloor != null) {
            this.controller.notificationFloor.cancelCallNotification();
        }
        PageManager pageManager = PageManager.getInstance();
        // The type check keeps this from leaving some other page the user has moved to before the
        // task ran.
        if (pageManager != null && pageManager.getCurrentPage() instanceof MessagePage) {
            pageManager.goBackOne();
        }
    }
}
