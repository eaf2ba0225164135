/*
 * Handles delete and re-download messages for the search result page, on the looper of the thread
 * that constructs it. Message 0 deletes the city in msg.obj. Message 1 clears the city's pending
 * mark and starts a confirmed download.
 */
package com.mitara.drivingmode.setting;

import android.os.Handler;
import android.os.Message;

class SearchResultHandler extends Handler {

    final OfflineMapSearchResultPage page;

    SearchResultHandler(OfflineMapSearchResultPage page) {
        super();
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        final int what = msg.what;
        switch (what) {
            case 0: {
                    // delete the city; arg1 == 1 re-downloads it after a delay
                    OfflineMapItem city = (OfflineMapItem)msg.obj;
                    boolean isContinueDownload = msg.arg1 == 1;
                    if (isContinueDownload) {
                        // The pending mark is set before the delete so listeners that check
                        // isPending, such as OfflineMapListAdapter in edit mode, skip this city
                        // until message 1 clears it one second later.
                        OfflineMapController.getInstance().addPending(city.name);
                        sendMessageDelayed(obtainMessage(1, city), 1000);
                    }
                    OfflineMapController.getInstance().deleteOfflineMap(city);
                }
                break;
            case 1: {
                    OfflineMapItem city = (OfflineMapItem)msg.obj;
                    OfflineMapController.getInstance().removePending(city.name);
                    OfflineMapController.confirmAndDownload(page.mContext, city);
                }
                break;
        }
    }
}
