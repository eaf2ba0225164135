/*
 * Runs on the page handler when a download is removed. It looks up the list row whose name matches
 * the task's city id and drops it from the adapter, unless the controller still marks that city as
 * pending for a re-download.
 */
package com.mitara.drivingmode.search;

import android.text.TextUtils;

import com.mitara.drivingmode.setting.DownloadTask;
import com.mitara.drivingmode.setting.OfflineMapController;
import com.mitara.drivingmode.setting.OfflineMapItem;

class DownloadItemAdder implements Runnable {
    final OfflineMapListener listener;
    final DownloadTask state;


    DownloadItemAdder(OfflineMapListener offlineMapListener, DownloadTask downloadTask) {
        this.listener = offlineMapListener;
        this.state = downloadTask;
    }

    @Override
    public void run() {
        // Linear search where the first row whose name equals cityId wins; TextUtils.equals also
        // treats two nulls as equal.
        int totalCount = listener.page.mAdapter.getCount();
        OfflineMapItem itemFound = null;
        for (int i = 0; i < totalCount; i++) {
            OfflineMapItem item = listener.page.mAdapter.getItemAt(i);
            if (TextUtils.equals(item.name, state.cityId)) {
                itemFound = item;
                break;
            }
        }
        boolean pending = OfflineMapController.getInstance().isPending(state.cityId);
        if (itemFound != null && !pending) {
            listener.page.mAdapter.removeItem(itemFound);
            listener.page.mAdapter.notifyDataSetChanged();
        }
    }
}
