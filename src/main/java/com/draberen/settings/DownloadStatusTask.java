/*
 * Checks one completed download. The stored query decides whether the download counts as finished,
 * and the UpdateChecker reached through the receiver checks the file. DownloadPrefs then holds the
 * install choice when the update is not installed at once.
 */
package com.draberen.settings;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

/**
 * Runs the finished-download query off the main thread. A successful, checked download is
 * installed at once when asked for (or forced), else marked as waiting; a failed or corrupt one
 * is offered again.
 */
class DownloadStatusTask implements Runnable {
    final DownloadCompleteReceiver receiver;
    final DownloadManager downloadManager;
    final DownloadManager.Query query;
    final Context context;

    DownloadStatusTask(DownloadCompleteReceiver receiver, DownloadManager downloadManager,
            DownloadManager.Query query, Context context) {
        this.receiver = receiver;
        this.downloadManager = downloadManager;
        this.query = query;
        this.context = context;
    }

    @Override
    public void run() {
        boolean finished = false;
        // finished is true when the query returns at least one row; a null cursor counts as not
        // finished.
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            finished = cursor.moveToFirst();
            cursor.close();
        }
        UpdateChecker controller = receiver.controller;
        UpdateInfo info = controller.updateInfo;
        // The file must exist and, when MD5 checking is on, match. Any failure posts the retry
        // dialog instead.
        if (!finished || !controller.checkDownloaded(context, info.getUpdateUrl(), info.getMd5Str())) {
            controller.onDownloadFailed();
            return;
        }
        // The receiver's flag, which is set for forced updates, overrides the stored enabled
        // setting.
        if (receiver.enabled || DownloadPrefs.loader(context).isEnabled()) {
            controller.installUpdate(context, info.getUpdateUrl());
        } else {
            DownloadPrefs.loader(context).setNeedUpdate(true);
        }
    }
}
