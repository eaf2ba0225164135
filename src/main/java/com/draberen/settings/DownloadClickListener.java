/*
 * Drives the download button of the update dialog. It checks connectivity, then installs a file
 * already fetched that matches the expected MD5, or else queues a new download, records its id and
 * shows progress.
 */
package com.draberen.settings;

import android.content.DialogInterface;
import android.widget.Toast;

class DownloadClickListener implements DialogInterface.OnClickListener {
    final UpdateChecker controller;
    final UpdateInfo updateInfo;

    DownloadClickListener(UpdateChecker controller, UpdateInfo updateInfo) {
        super();
        this.controller = controller;
        this.updateInfo = updateInfo;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        // Without a network nothing is queued; the user only gets a toast and the method returns.
        if (!UpdateUtils.isNetworkAvailable(controller.context)) {
            Toast.makeText(controller.context, ResourceIds.no_network, Toast.LENGTH_LONG).show();
            return;
        }

        // A prior download matching the expected MD5 is installed directly, so a repeat press does
        // not fetch the file again.
        if (controller.checkDownloaded(controller.context, updateInfo.getUpdateUrl(),
                updateInfo.getMd5Str())) {
            controller.installUpdate(controller.context, updateInfo.getUpdateUrl());
            return;
        }

        // The id is persisted so DownloadCompleteReceiver can filter its DownloadManager query by
        // it.
        long downloadId = UpdateUtils.download(controller.context, updateInfo.getUpdateUrl());
        DownloadPrefs.loader(controller.context).setDownloadId(downloadId);
        // The enabled flag is only set outside forced-exit mode.
        if (!controller.forceExit) {
            DownloadPrefs.loader(controller.context).setEnabled(true);
        }
        controller.showProgress();
    }
}
