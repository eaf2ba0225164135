/*
 * Carries one message item from construction and hands it to MessageHelper.markMessageRead when
 * run.
 */
package com.mitara.drivingmode;

import com.mitara.drivingmode.message.MessageItem;
import com.mitara.drivingmode.util.MessageHelper;

/**
 * Marks the message read in the SMS store; runs on the controller's thread.
 */
class SmsReadTask implements Runnable {
    final MessageItem item;

    SmsReadTask(MessageItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        MessageHelper.markMessageRead(this.item);
    }
}
