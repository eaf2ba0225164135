/*
 * Reacts to a download-complete broadcast by querying DownloadManager for the stored download id
 * with a successful status. It hands that query to DownloadStatusTask on a new thread, then
 * notifies the controller.
 */
package com.draberen.settings;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final UpdateChecker controller;
    boolean enabled;

    public DownloadCompleteReceiver(UpdateChecker controller, boolean enabled) {
        super();
        this.controller = controller;
        this.enabled = enabled;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(DownloadPrefs.loader(context).getDownloadId());
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Runnable statusUpdater = new DownloadStatusTask(this, downloadManager, query, context);
        // The query runs off the thread that delivers broadcasts; onDownloadComplete below is
        // called right away, without waiting for the task to finish.
        new Thread(statusUpdater).start();

        controller.onDownloadComplete();
    }
}
