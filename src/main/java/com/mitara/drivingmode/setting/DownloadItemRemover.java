/*
 * Looks up the task's city on the owner's search result page, removes that row only while the
 * controller reports no pending download for it, and then redraws the list.
 */
package com.mitara.drivingmode.setting;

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
        OfflineMapItem found = owner.findItem(task.cityId);
        // A city that is not on the page, or is still pending, is left as it is.
        if (found != null && !OfflineMapController.getInstance().isPending(task.cityId)) {
            page.mAdapter.removeItem(found);
            page.mAdapter.notifyDataSetChanged();
        }
    }
}
