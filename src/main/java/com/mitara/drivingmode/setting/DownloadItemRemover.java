package com.mitara.drivingmode.setting;

import android.text.TextUtils;

/**
 * Drops a removed city from the search result page, unless it is pending a re-download.
 */
class DownloadItemRemover implements Runnable {
    final CityListPage owner;
    final DownloadTask task;

    DownloadItemRemover(CityListPage owner, DownloadTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        OfflineMapSearchResultPage page = owner.page;
        OfflineMapItem found = null;
        int len = page.mAdapter.getCount();
        for (int i = 0; i < len; i++) {
            OfflineMapItem item = page.mAdapter.getItemAt(i);
            if (TextUtils.equals(item.name, task.cityId)) {
                found = item;
                break;
            }
        }
        if (found != null && !OfflineMapController.getInstance().isPending(task.cityId)) {
            page.mAdapter.removeItem(found);
            page.mAdapter.notifyDataSetChanged();
        }
    }
}
