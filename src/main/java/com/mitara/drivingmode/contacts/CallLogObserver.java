/*
 * Turns change notifications into message 20 on the loader's handler, which LoaderHandler handles
 * by reloading recent callers.
 */
package com.mitara.drivingmode.contacts;

import android.database.ContentObserver;
import android.os.Handler;

class CallLogObserver extends ContentObserver {
    final ContactsDataLoader loader;

    public CallLogObserver(ContactsDataLoader loader, Handler handler) {
        super(handler);
        this.loader = loader;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // If a reload is already pending, it is pushed back to 1500 ms from now, so a burst of
        // changes gives one reload; otherwise the reload is posted at once.
        if(loader.handler.hasMessages(20)){
            loader.handler.removeMessages(20);
            loader.handler.sendEmptyMessageDelayed(20, 1500L);
        }else {
            loader.handler.sendEmptyMessage(20);
        }
    }
}
