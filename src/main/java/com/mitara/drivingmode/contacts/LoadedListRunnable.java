/*
 * Carries a list loaded on the work handler and hands it to the page adapter's setData when it
 * runs on the list view's thread.
 */
package com.mitara.drivingmode.contacts;

import java.util.ArrayList;

class LoadedListRunnable implements Runnable {

    final ContactsHandler handler;
    final ArrayList list;

    LoadedListRunnable(ContactsHandler handler, ArrayList list) {
        this.handler = handler;
        this.list = list;
    }

    @Override
    public void run() {
        handler.page.log("run");
        handler.page.mAdapter.setData(list);
    }
}
