/*
 * Reacts to content changes by posting messages 30 and 40 to the loader's handler, sending each at
 * once when none is pending and otherwise pushing the pending one back.
 */
package com.mitara.drivingmode.contacts;

import android.database.ContentObserver;
import android.os.Handler;

class ContactsObserver extends ContentObserver {

    final ContactsDataLoader loader;

    public ContactsObserver(ContactsDataLoader loader, Handler handler) {
        super(handler);
        this.loader = loader;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // A burst of changes collapses into one message: a change while 30 is still queued resends
        // it 1500 ms after that change, and 40 does the same with 3000 ms.
        if (loader.handler.hasMessages(30)) {
            loader.handler.removeMessages(30);
            loader.handler.sendEmptyMessageDelayed(30, 1500);
        } else {
            loader.handler.sendEmptyMessage(30);
        }
        if (loader.handler.hasMessages(40)) {
            loader.handler.removeMessages(40);
            loader.handler.sendEmptyMessageDelayed(
                    40, 3000);
        } else {
            loader.handler.sendEmptyMessage(40);
        }
    }
}
