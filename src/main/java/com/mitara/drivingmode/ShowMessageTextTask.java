/*
 * UI-thread task that shows a prepared SMS summary on the controller's notification floor, reached
 * through the handler.
 */
package com.mitara.drivingmode;

class ShowMessageTextTask implements Runnable {
    final MessageHandler handler;
    final CharSequence text;

    ShowMessageTextTask(MessageHandler handler, CharSequence text) {
        this.handler = handler;
        this.text = text;
    }

    @Override
    public void run() {
        this.handler.controller.notificationFloor.showSmsNotification(this.text);
    }
}
