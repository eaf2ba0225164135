/*
 * Handler on the loader's background looper that, for data-change messages, runs loadData(),
 * caches the result on the loader and notifies its listeners; other message codes are ignored.
 */
package com.mitara.drivingmode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DataLoaderHandler extends Handler {

    final DataLoader loader;

    DataLoaderHandler(DataLoader loader, Looper looper) {
        super(looper);
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == DataChangeObserver.MSG_DATA_CHANGE) {
            loader.cachedData = loader.loadData();
            loader.notifyDataLoaded(loader.cachedData);
        }
    }

}
