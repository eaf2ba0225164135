/*
 * Dialog callback that starts the download of the item it holds through the controller's
 * startDownloadNow, whichever dialog button fires it.
 */
package com.mitara.drivingmode.setting;

import android.content.DialogInterface;

final class ConfirmDownloadListener implements DialogInterface.OnClickListener {
    final OfflineMapItem entry;

    ConfirmDownloadListener(OfflineMapItem entry) {
        this.entry = entry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OfflineMapController.getInstance().startDownloadNow(entry);
    }
}
