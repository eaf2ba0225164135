package com.mitara.drivingmode.contacts;

import android.database.ContentObserver;
import android.os.Handler;

class ContactsObserver extends ContentObserver {

    final ContactsDataLoader page;

    public ContactsObserver(ContactsDataLoader page, Handler handler) {
        super(handler);
        this.page = page;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Bursts of change notifications collapse: the first sends message 30 at once, and each
        // later one while it is still pending pushes it back 1500 ms.
        if (page.handler.hasMessages(30)) {
            page.handler.removeMessages(30);
            page.handler.sendEmptyMessageDelayed(30, 1500);
        } else {
            page.handler.sendEmptyMessage(30);
        }
        // Same debounce for message 40, with a longer 3000 ms delay.
        if (page.handler.hasMessages(40)) {
            page.handler.removeMessages(40);
            page.handler.sendEmptyMessageDelayed(
                    40, 3000);
        } else {
            page.handler.sendEmptyMessage(40);
        }
    }
}
