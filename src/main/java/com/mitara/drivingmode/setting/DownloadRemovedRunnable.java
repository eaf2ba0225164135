/*
 * Posted by onDownloadRemoved. When run, it passes the removed DownloadTask to
 * handleDownloadUpdate, the same method that handles changes.
 */
package com.mitara.drivingmode.setting;

class DownloadRemovedRunnable  implements Runnable {
    final DownloadTask task;
    final OfflineMapListAdapter owner;

    DownloadRemovedRunnable(OfflineMapListAdapter offlinemaplistadapter, DownloadTask info) {
        owner = offlinemaplistadapter;
        task = info;
    }

    @Override
    public void run() {
        owner.handleDownloadUpdate(task);
    }
}
