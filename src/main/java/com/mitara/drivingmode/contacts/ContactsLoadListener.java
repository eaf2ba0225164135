/*
 * On each data-load callback, replaces any pending message 10 with one new one, so the work
 * handler reloads the contacts list once.
 */
package com.mitara.drivingmode.contacts;

import com.mitara.drivingmode.DataLoadListener;

import java.util.List;

class ContactsLoadListener implements DataLoadListener {

    final ContactsPage page;

    ContactsLoadListener(ContactsPage page) {
        this.page = page;
    }

    @Override
    public void onDataLoaded(List infoList) {
        // The loaded list passed in is ignored; the handler reloads through page.loadList(), and
        // nothing happens while the work handler is null.
        if (page.mWorkHandler != null) {
            page.mWorkHandler.removeMessages(10);
            page.mWorkHandler.obtainMessage(10, 0, 0)
                    .sendToTarget();
        }
    }
}
