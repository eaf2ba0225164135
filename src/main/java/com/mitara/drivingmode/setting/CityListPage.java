/*
 * Receives offline-map download events for an OfflineMapSearchResultPage and posts each change or
 * removal to the page's handler, wrapped in a DownloadStateUpdater or DownloadItemRemover
 * runnable. It also provides two scans over the page's adapter rows: one hands every type 2 row to
 * OfflineMapController, and the other finds a row by name.
 */
package com.mitara.drivingmode.setting;

import android.text.TextUtils;

class CityListPage implements OfflineMapListener {
    final OfflineMapSearchResultPage page;
    CityListPage(OfflineMapSearchResultPage offlinemapsearchresultpage) {
        page = offlinemapsearchresultpage;
    }

    @Override
    public void onDownloadChanged(DownloadTask info) {
        // Posting defers the work, so it runs on the handler's thread rather than on the thread
        // that reported the change.
        page.mHandler.post(new DownloadStateUpdater(this, info));
    }

    @Override
    public void onNewVersionFound(DownloadTask info) {

    }

    /**
     * Visits every row, but only type 2 rows go to updateProvinceState; all other rows are left
     * untouched.
     */
    final void pauseLoadingItems() {
        int len = page.mAdapter.getCount();
        for (int i = 0; i < len; i++) {
            OfflineMapItem item = page.mAdapter.getItemAt(i);
            if (item.type == 2) {
                OfflineMapController.getInstance().updateProvinceState(item);
            }
        }
    }

    /**
     * The result row of the given city, or null.
     */
    final OfflineMapItem findItem(String cityId) {
        int len = page.mAdapter.getCount();
        for (int i = 0; i < len; i++) {
            OfflineMapItem item = page.mAdapter.getItemAt(i);
            // TextUtils.equals is null-safe, so a row with a null name matches only a null cityId.
            // The first match in adapter order wins.
            if (TextUtils.equals(item.name, cityId)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onDownloadRemoved(DownloadTask info) {
        page.mHandler.post(new DownloadItemRemover(this, info));
    }
}
