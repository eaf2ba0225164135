/*
 * Callbacks the controller sends to registered listeners for download progress, new versions and
 * removals.
 */
package com.mitara.drivingmode.setting;

public interface OfflineMapListener {
    void onDownloadChanged(DownloadTask task);

    void onNewVersionFound(DownloadTask task);

    void onDownloadRemoved(DownloadTask task);
}
