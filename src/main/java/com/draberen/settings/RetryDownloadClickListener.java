/*
 * Handles the retry button with the same steps as the first download. It checks the network,
 * installs a matching earlier download if there is one, and otherwise queues a fresh download,
 * stores its id and shows progress.
 */
package com.draberen.settings;

import android.content.DialogInterface;
import android.widget.Toast;

class RetryDownloadClickListener implements DialogInterface.OnClickListener {
    final UpdateChecker controller;
    final UpdateInfo updateInfo;

    RetryDownloadClickListener(UpdateChecker controller, UpdateInfo updateInfo) {
        super();
        this.controller = controller;
        this.updateInfo = updateInfo;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        // With no connection the user only sees a toast, and nothing is queued or installed.
        if (!UpdateUtils.isNetworkAvailable(controller.context)) {
            Toast.makeText(controller.context, ResourceIds.no_network, Toast.LENGTH_LONG).show();
            return;
        }

        // An existing file whose MD5 matches skips the network and goes straight to installation.
        if (controller.checkDownloaded(controller.context, updateInfo.getUpdateUrl(),
                updateInfo.getMd5Str())) {
            controller.installUpdate(controller.context, updateInfo.getUpdateUrl());
            return;
        }

        // The stored id replaces any earlier one, so the completion receiver's query tracks only
        // this download.
        long downloadId = UpdateUtils.download(controller.context, updateInfo.getUpdateUrl());
        DownloadPrefs.loader(controller.context).setDownloadId(downloadId);
        if (!controller.forceExit) {
            DownloadPrefs.loader(controller.context).setEnabled(true);
        }
        controller.showProgress();
    }
}
