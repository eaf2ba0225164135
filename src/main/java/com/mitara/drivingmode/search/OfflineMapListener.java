/*
 * Receives download events from the offline map controller and hands each one to the page handler
 * as a Runnable, so row updates run on that handler's thread. Change events update rows, removal
 * events drop them, and new-version events are ignored.
 */
package com.mitara.drivingmode.search;

import com.mitara.drivingmode.setting.DownloadTask;
import com.mitara.drivingmode.setting.OfflineMapController;
import com.mitara.drivingmode.setting.OfflineMapItem;

class OfflineMapListener implements com.mitara.drivingmode.setting.OfflineMapListener {
    final SearchOfflineMapPage page;

    OfflineMapListener(SearchOfflineMapPage searchOfflineMapPage) {
        this.page = searchOfflineMapPage;
    }

    @Override
    public void onDownloadChanged(DownloadTask downloadTask) {
        page.mHandler.post(new DownloadProgressUpdater(this, downloadTask));
    }

    @Override
    public void onDownloadRemoved(DownloadTask downloadTask) {
        page.mHandler.post(new DownloadItemAdder(this, downloadTask));
    }

    @Override
    public void onNewVersionFound(DownloadTask downloadTask) {
    }

    /**
     * Asks the controller to recompute state for every type 2 item in the adapter;
     * DownloadProgressUpdater calls it after a row's progress changes.
     */
    final void resumeDownloads() {
        int count = page.mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            OfflineMapItem item = page.mAdapter.getItemAt(i);
            if (item.type == 2) {
                OfflineMapController.getInstance().updateProvinceState(item);
            }
        }
    }
}
