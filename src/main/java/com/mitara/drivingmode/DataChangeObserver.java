/*
 * Content observer that turns each content change into a data-change message on the loader's
 * handler.
 */
package com.mitara.drivingmode;

import android.database.ContentObserver;
import android.os.Handler;

class DataChangeObserver extends ContentObserver {

    static final int MSG_DATA_CHANGE = 10;
    final DataLoader loader;

    public DataChangeObserver(DataLoader loader, Handler handler) {
        super(handler);
        this.loader = loader;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // A change that arrives while an earlier message is still queued cancels it and
        // reschedules it 1500 ms later, so a burst of changes yields one load; otherwise the load
        // is requested at once.
        if (loader.handler.hasMessages(MSG_DATA_CHANGE)) {
            loader.handler.removeMessages(MSG_DATA_CHANGE);
            loader.handler.sendEmptyMessageDelayed(MSG_DATA_CHANGE, 1500L);
        } else {
            loader.handler.sendEmptyMessage(MSG_DATA_CHANGE);
        }
    }

}
