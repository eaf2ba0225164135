/*
 * Runs the delete-then-redownload sequence on the page's handler. Message 0 deletes the item, and
 * when arg1 is 1 it first marks the name pending and posts message 1 one second later. Message 1
 * clears the pending mark and asks to download again through the data-warning path.
 */
package com.mitara.drivingmode.setting;

import android.os.Handler;
import android.os.Message;

class OfflineMapHandler extends Handler {
    final OfflineMapPage page;

    OfflineMapHandler(OfflineMapPage mapPage) {
        this.page = mapPage;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                OfflineMapItem entry = (OfflineMapItem) msg.obj;

                if (msg.arg1 == 1) {
                    OfflineMapController.getInstance().addPending(entry.name);
                    Message delay = obtainMessage(1, entry);
                    sendMessageDelayed(delay, 1000);
                }
                OfflineMapController.getInstance().deleteOfflineMap(entry);
                break;
            }
            case 1: {
                OfflineMapItem entry = (OfflineMapItem) msg.obj;
                OfflineMapController.getInstance().removePending(entry.name);
                OfflineMapController.confirmAndDownload(page.mContext, entry);
                break;
            }
            default:
        }
    }
}
