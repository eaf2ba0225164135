/*
 * When run, passes one DownloadTask to OfflineMapListAdapter.handleDownloadUpdate, so
 * onDownloadChanged can post the update to the page handler.
 */
package com.mitara.drivingmode.setting;

class DownloadChangedRunnable  implements Runnable {
    final DownloadTask task;
    final OfflineMapListAdapter owner;

    DownloadChangedRunnable(OfflineMapListAdapter offlinemaplistadapter, DownloadTask info) {
        owner = offlinemaplistadapter;
        task = info;
    }

    @Override
    public void run() {
        owner.handleDownloadUpdate(task);
    }
}
