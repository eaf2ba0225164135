/*
 * Starts the contacts page's expand animation through the handler's page; ContactsHandler posts it
 * to the UI thread.
 */
package com.mitara.drivingmode.contacts;

class ExpandRunnable implements Runnable {

    final ContactsHandler handler;

    ExpandRunnable(ContactsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.page.startExpandAnimation();
    }
}
