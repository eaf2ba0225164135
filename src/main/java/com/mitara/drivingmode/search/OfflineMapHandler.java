/*
 * Handles offline map delete and re-download requests. Message 0 deletes the map in obj; when arg1
 * is 1 it first marks the city pending and schedules message 1 one second later. Message 1 clears
 * the mark and asks the user to confirm a fresh download.
 */
package com.mitara.drivingmode.search;

import android.os.Handler;
import android.os.Message;

import com.mitara.drivingmode.setting.OfflineMapController;
import com.mitara.drivingmode.setting.OfflineMapItem;

class OfflineMapHandler extends Handler {
    final SearchOfflineMapPage page;

    OfflineMapHandler(SearchOfflineMapPage searchOfflineMapPage) {
        this.page = searchOfflineMapPage;
    }

    @Override
    public void handleMessage(Message message) {
        OfflineMapItem item;
        switch (message.what) {
            case 0:
                item = (OfflineMapItem) message.obj;
                if (message.arg1 == 1) {
                    OfflineMapController.getInstance().addPending(item.name);
                    // The pending mark is set before the delete, so DownloadItemAdder sees the
                    // city as pending and keeps its row when the removal reports back.
                    sendMessageDelayed(obtainMessage(1, item), 1000L);
                }
                OfflineMapController.getInstance().deleteOfflineMap(item);
                break;
            case 1:
                item = (OfflineMapItem) message.obj;
                OfflineMapController.getInstance().removePending(item.name);
                OfflineMapController.confirmAndDownload(page.mContext, item);
                break;
        }
    }
}
